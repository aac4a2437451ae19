/*
 * Callbacks the asset list fires when the user taps an asset, the add slot, or an asset's remove
 * button.
 */
package com.beltato.hireme_partner.completeProfile.adapter;

import com.beltato.hireme_partner.model.AllPartnerAsset;

public interface AssetClickListener {

    void onAssetClicked(AllPartnerAsset document);

    void onAddNewAssetClicked();

    void onRemoveAssetClicked(AllPartnerAsset document);
}
