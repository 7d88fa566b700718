// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a mark under the
// selected title; this stand-in's navigator draws none.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
