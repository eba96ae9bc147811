// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner), not served.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
