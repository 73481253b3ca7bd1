/*
 * detectPlatform runs the vendor probes once, in a fixed order, and the first vendor class that
 * loads sets the platform code and may change the key-code fields; if none loads, the code is
 * 32768. Later calls return the cached code, so the key fields hold vendor values only after the
 * first call, and isPlatform and isNotKwisPlatform both go through it.
 */
package unnamed;

/** Detects the handset vendor by probing for vendor-specific classes and caches the result. */
public final class PlatformDetector {
    /**
     * -1 means not yet detected; any other value is returned as is.
     */
    private static int cachedPlatform = -1;
    /**
     * The soft, select and clear key codes are defaults that the first vendor probe to succeed
     * overwrites.
     */
    static int leftSoftKey = -6;
    static int rightSoftKey = -7;
    static int otherRightSoftKey = -7;
    static int noKey = Integer.MIN_VALUE;
    static int clearKey = -8;
    static int selectKey = -5;

    public static int detectPlatform() {
        if(cachedPlatform == -1) {
            String rawPlatform;
            // Null when the property is not set; it is read only by the fifth probe.
            String platformLower = (rawPlatform = System.getProperty("microedition.platform")) != null ? rawPlatform.toLowerCase() : null;
            try {
                // Each probe loads a class by name: a ClassNotFoundException moves on to the next
                // probe, and only the probe that loads changes the key codes.
                Class.forName("com.motorola.funlight.FunLight");
                leftSoftKey = -21;
                rightSoftKey = -22;
                selectKey = -20;
                cachedPlatform = 2;
            } catch(ClassNotFoundException e1) {
                try {
                    Class.forName("com.siemens.mp.game.Light");
                    leftSoftKey = -1;
                    rightSoftKey = -4;
                    cachedPlatform = 128;
                } catch(ClassNotFoundException e2) {
                    try {
                        Class.forName("org.kwis.msp.lcdui.Jlet");
                        leftSoftKey = -202;
                        rightSoftKey = -203;
                        clearKey = -204;
                        cachedPlatform = 64;
                    } catch(ClassNotFoundException e3) {
                        try {
                            Class.forName("com.samsung.util.LCDLight");
                            leftSoftKey = -6;
                            rightSoftKey = -7;
                            cachedPlatform = 16;
                        } catch(ClassNotFoundException e4) {
                            try {
                                Class.forName("com.nokia.mid.ui.FullCanvas");
                                leftSoftKey = -6;
                                rightSoftKey = -7;
                                // The fifth probe picks 32 or 1 from the start of the platform
                                // string.
                                if(platformLower.startsWith("sonyericsson")) {
                                    cachedPlatform = 32;
                                } else {
                                    cachedPlatform = 1;
                                }
                            } catch(ClassNotFoundException e5) {
                                try {
                                    Class.forName("net.rim.device.api.system.Application");
                                    leftSoftKey = 113;
                                    rightSoftKey = 112;
                                    otherRightSoftKey = 111;
                                    cachedPlatform = 16384;
                                } catch(ClassNotFoundException e6) {
                                    try {
                                        // Both last cases keep the default key codes: 512 when the
                                        // desktop Swing class loads, 32768 when nothing does.
                                        Class.forName("javax.swing.JFrame");
                                        cachedPlatform = 512;
                                    } catch(ClassNotFoundException e7) {
                                        cachedPlatform = 32768;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return cachedPlatform;
    }

    public static boolean isPlatform(int platformType) {
        return detectPlatform() == platformType;
    }

    /**
     * Compares the detected code only with 64, the code set by the third probe; the argument does
     * not affect the result.
     */
    public static boolean isNotKwisPlatform(int platformType) {
        return detectPlatform() != 64;
    }
}
