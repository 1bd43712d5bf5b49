/*
 * Stand-in for the licence manager that the product links against. It only
 * records the bundles and modules that register with it; it grants nothing.
 */
package ilog.jlm;

import java.util.ArrayList;
import java.util.List;

public final class Jlm {

    private static final List bundles = new ArrayList();
    private static final List modules = new ArrayList();

    private Jlm() {
    }

    /**
     * Records a product bundle.
     */
    public static synchronized void registerBundle(Bundle bundle) {
        bundles.add(bundle);
    }

    /**
     * Records the use of a module by a product class.
     */
    public static synchronized void addPropertyChangeListener(String module, Class productClass,
                                                             int releaseDate) {
        modules.add(module + ":" + productClass.getName() + ":" + releaseDate);
    }

    /**
     * A product at a minimum version, as a bundle declares it.
     */
    public static class ProductAtMinimumVersion {
        private final String product;
        private final float version;

        public ProductAtMinimumVersion(String product, float version) {
            this.product = product;
            this.version = version;
        }
    }

    /**
     * A bundle of products that registers with the licence manager.
     */
    public abstract static class Bundle {
        private final String name;
        private final ProductAtMinimumVersion[] products;

        public Bundle(String name, ProductAtMinimumVersion[] products) {
            this.name = name;
            this.products = products;
        }

        public abstract int getBundleVersion();

        public abstract int getBundleMinorVersion();

        public abstract int getBundleSubMinorVersion();

        public abstract int getBundlePatchLevel();

        public abstract int getBundleReleaseDate();
    }
}
