package com.beltato.hireme_partner.DocumentUpload;

import com.beltato.hireme_partner.model.AllPartnerAsset;

/**
 * A document the partner has uploaded, as the server keeps it: one of the partner's assets,
 * grouped by its image type (UserProfileData).
 */
public class SerDocument extends AllPartnerAsset {
}
