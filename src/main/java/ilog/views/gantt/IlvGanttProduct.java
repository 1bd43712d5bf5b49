package ilog.views.gantt;

import ilog.jlm.Jlm;

/**
 * This class defines the version for the JViews Gantt product.
 *
 */

public class IlvGanttProduct {
    static {
        // This static block registers the bundle with Jlm once, when the class is first
        // initialized. The bundle declares minimum product versions, the first of which comes from
        // getVersion().
        Jlm.registerBundle(new Jlm.Bundle("JViews-Gantt",
                new Jlm.ProductAtMinimumVersion[]{new Jlm.ProductAtMinimumVersion("JViews-Gantt", getVersion()), new Jlm.ProductAtMinimumVersion("FabPowerOps/Analyzer", 1.4f)}) {
            // Each bundle getter delegates to the static methods below, so the registered values
            // always match what this class reports.
            public int getBundleVersion() {
                return IlvGanttProduct.getVersion();
            }

            public int getBundleMinorVersion() {
                return IlvGanttProduct.getMinorVersion();
            }

            public int getBundleSubMinorVersion() {
                return IlvGanttProduct.getSubMinorVersion();
            }

            public int getBundlePatchLevel() {
                return IlvGanttProduct.getPatchLevel();
            }

            public int getBundleReleaseDate() {
                // The release date is an integer in yyyymmdd form.
                return IlvGanttProduct.getReleaseDate();
            }
        });
    }

    // Suppress the default constructor to ensure non-instantiability.
    private IlvGanttProduct() {
    }

    /**
     * Returns the version number of this product, for example 2.
     *
     * @return the version number of this product.
     */
    public static final int getVersion() {
        // This value and the three that follow are kept equal to the constants in
        // IlvGanttProductData, which prints the same figures.
        return 8;
    }

    /**
     * Gets the minor version of this product, for example 1.
     *
     * @return the minor version of this product
     */
    public static final int getMinorVersion() {
        return 1;
    }

    /**
     * Gets the sub minor version of this product, for example 2.
     *
     * @return the sub minor version of this product
     */
    public static final int getSubMinorVersion() {
        return 0;
    }

    /**
     * Gets the patch level of this product, for example 6.
     *
     * @return the patch level of this product
     */
    public static final int getPatchLevel() {
        return 2;
    }

    /**
     * Gets the build number of this product.
     *
     * @return the build number
     */
    public static final long getBuildNumber() {
        return 1080L;
    }

    /**
     * Returns the release date as an integer (yyyymmdd).
     *
     * @return the release date of this product.
     */
    public static final int getReleaseDate() {
        return 20080131;
    }
}
