package com.bp.event;

/**
 * An activity result passed on over EventBus to the fragment that waits for it.
 */
public class ActivityResultEvent {
    public int requestCode;
    public int resultCode;
}
