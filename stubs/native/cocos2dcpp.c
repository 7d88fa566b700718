/* Stand-in for the Cocos2d-x engine's native library libcocos2dcpp: empty, so that
 * System.loadLibrary("cocos2dcpp") succeeds. src/build/android-prep.sh builds it into target/native. */
