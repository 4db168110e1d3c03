package com.lorrinor.otml;

import android.os.Bundle;

import drawable.DrawableFactory;
import textstyle.FontStyleConfigurator;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

/**
 * Stands in for it.fenlatec.App while it does not build: the OTML application start-up with test
 * keys and none of the app's own configuration.
 */
public class ModelTestApp extends OtmlApplication {

    private static final byte[] TEST_KEY = "model-test-key-1".getBytes();
    private static final RSAPublicKey TEST_PUBLIC_KEY;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            TEST_PUBLIC_KEY = (RSAPublicKey) generator.generateKeyPair().getPublic();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public OtmlMarkerBase createAppConfiguration() { return null; }
    @Override public OtmlFlag createEndpointConfiguration() { return null; }
    @Override public OtmlCallbackMarker createOtmlApplicationProperties() { return null; }
    @Override public String getDeviceIdSaltForTrace() { return ""; }
    @Override public Class<? extends OtmlActivity> getOtmlActivityClass_(Bundle args) { return OtmlDefaultActivity.class; }
    @Override public FontStyleConfigurator getOtmlFontStyleConfigurator_() { return null; }
    @Override public DrawableFactory getOtmlImageStyleConfigurator_() { return null; }
    @Override public Class<? extends OtmlActivity> getOtmlStartupActivityClass_() { return OtmlDefaultActivity.class; }
    @Override public BigInteger getPublicKeyExponent_() { return TEST_PUBLIC_KEY.getPublicExponent(); }
    @Override public BigInteger getPublicKeyModulus_() { return TEST_PUBLIC_KEY.getModulus(); }
    @Override public byte[] getSymmetricCipherIv_() { return TEST_KEY; }
    @Override public byte[] getSymmetricCipherKey_() { return TEST_KEY; }
}
