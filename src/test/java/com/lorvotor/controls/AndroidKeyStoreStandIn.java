/*
 * Registers a JCA provider named "AndroidKeyStore" whose KeyStore and RSA KeyPairGenerator share
 * the static PAIRS map. Generator reads the alias from an android KeyPairGeneratorSpec in
 * initialize. It makes a 2048-bit RSA pair and stores it under that alias. Store answers lookups
 * for that alias from the same map and wraps the public key in a one-element certificate chain.
 * Pairs therefore outlive any single KeyStore instance, staying until engineDeleteEntry removes
 * them or the classes are reloaded.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's "AndroidKeyStore", which the Robolectric host lacks: a JCA provider
 * with an in-memory key store and an RSA key-pair generator that keeps each pair under the alias
 * of its KeyPairGeneratorSpec, as the device does. The app's RsaEncryptionProvider keeps the
 * passwords of data-source credentials (CredentialStorage) with it.
 */
public class AndroidKeyStoreStandIn extends Provider
{
	/**
	 * The map is keyed by alias and is the only storage that Generator and Store share.
	 */
	static final Map<String, KeyPair> PAIRS = new HashMap<String, KeyPair>();

	public AndroidKeyStoreStandIn()
	{
		super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
		// These entries map "service.algorithm" to class names.
		// KeyStore.getInstance("AndroidKeyStore"), and KeyPairGenerator.getInstance("RSA") while
		// this provider is first, are then served by the nested classes.
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyPairGenerator.RSA", Generator.class.getName());
	}

	/** Installs the provider (again: each Robolectric sandbox loads its own classes). */
	public static void install()
	{
		Security.removeProvider("AndroidKeyStore");
		// The old registration is removed first, so a provider built from an earlier sandbox's
		// classes does not stay in place. Position 1 puts this one ahead of every other provider.
		Security.insertProviderAt(new AndroidKeyStoreStandIn(), 1);
	}

	public static class Generator extends KeyPairGeneratorSpi
	{
		private String _alias;

		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random)
		{
			// Any other spec type throws ClassCastException. If generateKeyPair runs without this
			// call, the pair is stored under a null alias.
			_alias = ((android.security.KeyPairGeneratorSpec)params).getKeystoreAlias();
		}

		/**
		 * The requested size is ignored; pairs are always 2048 bits.
		 */
		@Override
		public void initialize(int keysize, SecureRandom random)
		{
		}

		@Override
		public KeyPair generateKeyPair()
		{
			try
			{
				// The real RSA generator is requested by provider name. A plain getInstance("RSA")
				// would find this provider at position 1 and recurse.
				KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
				rsa.initialize(2048);
				KeyPair pair = rsa.generateKeyPair();
				// A pair already held under the same alias is replaced.
				PAIRS.put(_alias, pair);
				return pair;
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** The certificate of a kept pair: only its public key. */
	static class PairCertificate extends Certificate
	{
		private final PublicKey _key;

		PairCertificate(PublicKey key)
		{
			// The type reads "X.509", but getEncoded returns the public key's own encoding.
			super("X.509");
			_key = key;
		}

		@Override
		public byte[] getEncoded()
		{
			return _key.getEncoded();
		}

		@Override
		public void verify(PublicKey key)
		{
		}

		@Override
		public void verify(PublicKey key, String sigProvider)
		{
		}

		@Override
		public String toString()
		{
			return "certificate of " + _key;
		}

		@Override
		public PublicKey getPublicKey()
		{
			return _key;
		}
	}

	public static class Store extends KeyStoreSpi
	{
		/** The device's entries need no protection parameter. */
		@Override
		public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection)
		{
			// The protection parameter is ignored. An unknown alias gives null.
			return PAIRS.containsKey(alias) ? new KeyStore.PrivateKeyEntry(PAIRS.get(alias).getPrivate(), engineGetCertificateChain(alias)) : null;
		}

		@Override
		public Key engineGetKey(String alias, char[] password)
		{
			return PAIRS.containsKey(alias) ? PAIRS.get(alias).getPrivate() : null;
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias)
		{
			// A new certificate object is built on each call from the stored public key.
			return PAIRS.containsKey(alias) ? new Certificate[] { new PairCertificate(PAIRS.get(alias).getPublic()) } : null;
		}

		@Override
		public Certificate engineGetCertificate(String alias)
		{
			Certificate[] chain = engineGetCertificateChain(alias);
			return chain != null ? chain[0] : null;
		}

		@Override
		public Date engineGetCreationDate(String alias)
		{
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
		{
			// Entries can only come from Generator; setting an entry directly always throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias)
		{
			PAIRS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases()
		{
			return Collections.enumeration(PAIRS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias)
		{
			return PAIRS.containsKey(alias);
		}

		@Override
		public int engineSize()
		{
			return PAIRS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias)
		{
			return PAIRS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias)
		{
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert)
		{
			return null;
		}

		/**
		 * Store and load do nothing, so KeyStore.load(null) succeeds and nothing is kept outside
		 * PAIRS.
		 */
		@Override
		public void engineStore(OutputStream stream, char[] password)
		{
		}

		@Override
		public void engineLoad(InputStream stream, char[] password)
		{
		}
	}
}
