// Stand-in for the HiSavana ad SDK class com.hisavana.common.interfacz.TAdditionalListener; no network.
package com.hisavana.common.interfacz;

/** A {@link TAdListener} that bidding providers extend; it adds no callback of its own here. */
public class TAdditionalListener extends TAdListener {
}
