package com.zenbeno;

import com.zenbeno.stubs.KycService;

import org.junit.rules.ExternalResource;

/** The hotel service stand-in, running for each test, the app pointed at it. */
public class KycServiceRule extends ExternalResource {

    private KycService service;

    @Override
    protected void before() throws Exception {
        service = KycService.start();
    }

    @Override
    protected void after() {
        service.stop();
    }

    public String url() {
        return service.url();
    }
}
