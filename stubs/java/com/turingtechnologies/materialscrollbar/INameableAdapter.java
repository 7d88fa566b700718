// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served): an adapter
// that names the section of each element for the scroll bar's indicator.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
