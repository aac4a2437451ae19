package com.beltato.hireme_partner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerModelTest {

    @Test
    public void signInReplyGivesThePartnerAndOtherBodiesNone() {
        PartnerModel partner = PartnerModel.parseJson(
                "{\"status\":\"OK\",\"response\":{\"partner_id\":\"7\",\"api_key\":\"k7\",\"p_email\":\"a@b.example\"}}");
        assertEquals("7", partner.getPartnerId());
        assertEquals("a@b.example", partner.getP_email());
        assertNull(PartnerModel.parseJson("{\"status\":\"Error\",\"message\":\"Wrong password\"}"));
        assertNull(PartnerModel.parseJson(null));
    }
}
