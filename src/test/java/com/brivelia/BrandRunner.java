package com.brivelia;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Runs the app as the XW brand (com.xw.app.main), or as the CM brand (package com.cm.live) for a
 * class marked {@link Cm} or when -Dbrand=cm is given: the same resources under a manifest of the
 * CM package.
 */
public class BrandRunner extends RobolectricTestRunner {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Cm {
    }

    private static Class<?> current;

    public BrandRunner(Class<?> testClass) throws InitializationError {
        super(remember(testClass));
    }

    private static Class<?> remember(Class<?> testClass) {
        current = testClass;
        return testClass;
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties p = super.getBuildSystemApiProperties();
        boolean cm = "cm".equals(System.getProperty("brand"))
                || (current != null && current.isAnnotationPresent(Cm.class));
        if (cm && p != null) {
            try {
                File manifest = new File(p.getProperty("android_merged_manifest"));
                File cmManifest = new File("target/cm/AndroidManifest.xml");
                cmManifest.getParentFile().mkdirs();
                String xml = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
                Files.write(cmManifest.toPath(), xml.replace("package=\"com.xw.app.main\"", "package=\"com.cm.live\"")
                        .getBytes(StandardCharsets.UTF_8));
                p.setProperty("android_merged_manifest", cmManifest.getAbsolutePath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }
}
