/*
 * Registers a JCA provider named AndroidKeyStore with two services backed by one static map.
 * KeyGenerator.AES stores each generated 256-bit key under the alias read from its init spec.
 * KeyStore.AndroidKeyStore answers lookups, alias listing and deletion from that map. Tests call
 * install before the code under test asks for the provider. The generator must be initialised with
 * a spec before generating, since only the spec supplies the alias. Writing entries or storing the
 * keystore throws.
 */
package com.beltato.hireme_partner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test stand-in for the device's "AndroidKeyStore" provider, which Robolectric doesn't have: AES
 * keys made by its KeyGenerator are kept in memory under the KeyGenParameterSpec's alias and
 * handed out by its KeyStore; the JDK's own AES does the ciphering.
 */
public class FakeAndroidKeyStore extends Provider {
    /**
     * Static and shared by every instance, so keys survive a reinstall and carry over between
     * tests in the same JVM until deleted.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests");
        // Each entry maps a service type and algorithm to a class name that the JCA instantiates
        // by reflection, which is why both nested classes are public with implicit public
        // constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Installs this provider in place of one an earlier Robolectric sandbox installed. */
    static void install() {
        // Removed first because addProvider does nothing when a provider of the same name is
        // already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Any spec with a public no-argument getKeystoreAlias method works; a spec without
                // one throws IllegalArgumentException.
                Method getAlias = params.getClass().getMethod("getKeystoreAlias");
                alias = (String) getAlias.invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Named explicitly, so the key always comes from the JDK's SunJCE and never from
                // this provider's own KeyGenerator.AES.
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(256);
                SecretKey key = aes.generateKey();
                // Generating again for the same alias replaces the earlier key.
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // The map holds only secret keys, so no alias has certificates.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries can come only from the generator; imports of keys and certificates are
            // refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
