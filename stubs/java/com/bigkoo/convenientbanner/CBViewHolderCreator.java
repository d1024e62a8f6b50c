/* Stand-in for the bigkoo ConvenientBanner library (1.x/2.0.x layout): makes one holder per page. */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
