package unnamed;

/** Detects the handset vendor by probing for vendor-specific classes and caches the result. */
public final class PlatformDetector {
    /**
     * -1 means not yet probed. Any other value is the cached result.
     */
    private static int cachedPlatform = -1;
    /**
     * The light codes are defaults that are overwritten by whichever vendor probe succeeds first.
     */
    static int lightOnCode = -6;
    static int lightOffCode = -7;
    static int lightAltCode = -7;
    static int lightMinCode = Integer.MIN_VALUE;
    static int lightExtraCode = -8;
    static int lightFlashCode = -5;

    public static int detectPlatform() {
        if(cachedPlatform == -1) {
            String rawPlatform;
            // This is null when the property is absent. The SonyEricsson check further down
            // dereferences it without a null test.
            String platformLower = (rawPlatform = System.getProperty("microedition.platform")) != null ? rawPlatform.toLowerCase() : null;
            try {
                // The probes run in a fixed order and the first class found wins, so placing a
                // more generic class earlier would hide vendors that come after it.
                Class.forName("com.motorola.funlight.FunLight");
                lightOnCode = -21;
                lightOffCode = -22;
                lightFlashCode = -20;
                cachedPlatform = 2;
            } catch(ClassNotFoundException e1) {
                try {
                    Class.forName("com.siemens.mp.game.Light");
                    lightOnCode = -1;
                    lightOffCode = -4;
                    cachedPlatform = 128;
                } catch(ClassNotFoundException e2) {
                    try {
                        Class.forName("org.kwis.msp.lcdui.Jlet");
                        lightOnCode = -202;
                        lightOffCode = -203;
                        lightExtraCode = -204;
                        cachedPlatform = 64;
                    } catch(ClassNotFoundException e3) {
                        try {
                            Class.forName("com.samsung.util.LCDLight");
                            lightOnCode = -6;
                            lightOffCode = -7;
                            cachedPlatform = 16;
                        } catch(ClassNotFoundException e4) {
                            try {
                                Class.forName("com.nokia.mid.ui.FullCanvas");
                                lightOnCode = -6;
                                lightOffCode = -7;
                                // SonyEricsson handsets also provide the Nokia FullCanvas class,
                                // so they are told apart by the platform string.
                                if(platformLower.startsWith("sonyericsson")) {
                                    cachedPlatform = 32;
                                } else {
                                    cachedPlatform = 1;
                                }
                            } catch(ClassNotFoundException e5) {
                                try {
                                    Class.forName("net.rim.device.api.system.Application");
                                    lightOnCode = 113;
                                    lightOffCode = 112;
                                    lightAltCode = 111;
                                    cachedPlatform = 16384;
                                } catch(ClassNotFoundException e6) {
                                    try {
                                        // A Swing class indicates a desktop emulator.
                                        Class.forName("javax.swing.JFrame");
                                        cachedPlatform = 512;
                                    } catch(ClassNotFoundException e7) {
                                        // This fallback is used when no known vendor class is
                                        // present.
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

    public static boolean isNotKwisPlatform(int platformType) {
        // The argument is ignored, and the result is always compared against 64.
        return detectPlatform() != 64;
    }
}
