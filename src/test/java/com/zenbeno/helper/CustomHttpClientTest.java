package com.zenbeno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbeno.KycServiceRule;

import org.junit.Rule;
import org.junit.Test;

/** The calls to the hotel service, against its stand-in. */
public class CustomHttpClientTest {

    @Rule
    public KycServiceRule service = new KycServiceRule();

    @Test
    public void theSettingTakesThePlaceOfSchemeAndHost() {
        assertEquals(service.url() + "/kyc/a?id=REG1001", CustomHttpClient.resolve("https://service.kychotel.example/kyc/a?id=REG1001"));
        System.clearProperty("kyc.server");
        // With kyc.server cleared, the URL comes back as given.
        assertEquals("https://service.kychotel.example/kyc", CustomHttpClient.resolve("https://service.kychotel.example/kyc"));
    }

    @Test
    public void aRefusedCallStillGivesItsBody_noAnswerGivesNull() {
        assertTrue(CustomHttpClient.getResponseSimple("https://service.kychotel.example/api/hotel-registration/REG1001")
                .startsWith("{\"success\":\"true\""));
        assertEquals("{\"success\":\"false\",\"error\":\"Registration not found\"}",
                CustomHttpClient.getResponseSimple("https://service.kychotel.example/api/hotel-registration/NOPE"));
        assertEquals("{\"success\":\"false\",\"error\":\"Registration not found\"}",
                CustomHttpClient.executeBearerPut("https://service.kychotel.example/api/hotel-registration/update/NOPE", "{}"));

        // Loopback port 1 is where this test expects no answer, and the call then gives null.
        System.setProperty("kyc.server", "http://127.0.0.1:1");
        assertNull(CustomHttpClient.executeSimplePostURL("https://service.kychotel.example/api/hotel-kyc-generate-pdf/REG1001"));
    }
}
