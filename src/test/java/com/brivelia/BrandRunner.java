package com.brivelia;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Properties;

/**
 * Runs the app as the XW brand (com.xw.app.main), or as the CM brand (package com.cm.live) for a
 * class marked {@link Cm} or when -Dbrand=cm is given: the same resources, packaged by the build
 * under the CM package (target/resources-cm.ap_).
 */
public class BrandRunner extends RobolectricTestRunner {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Cm {
    }

    public BrandRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties p = super.getBuildSystemApiProperties();
        if (p != null && ("cm".equals(System.getProperty("brand")) || getTestClass().getJavaClass().isAnnotationPresent(Cm.class))) {
            // Robolectric hands every runner the same Properties: a copy keeps later XW classes XW
            Properties cm = new Properties();
            cm.putAll(p);
            cm.setProperty("android_resource_apk", new File("target/resources-cm.ap_").getAbsolutePath());
            return cm;
        }
        return p;
    }
}
