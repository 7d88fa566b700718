package com.bp.util.vip;

/**
 * Whether this user has paid to have the ads removed (VIP). Every ad loader and the ad slots of
 * the screens ask it first.
 */
public class DeviceCheck {

    /**
     * No purchase is ever recorded (the billing screen answers unpaid), so the user is never VIP
     * and the ads stay on.
     */
    public static boolean isVip() {
        return false;
    }
}
