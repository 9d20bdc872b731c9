package com.lorvotor.controls;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

// This class provides RSA encryption and decryption using a provided alias (key)
// for the entry in the security keystore.
public class RsaEncryptionProvider {
    private Context context;
    private static final String DefaultKeyStoreType = "AndroidKeyStore";

    // initialize with a context for keystore interaction
    public RsaEncryptionProvider(Context context){
        this.context = context;
    }

    private KeyStore keyStore;

    /**
     * Loads the keystore on first use and reuses it afterwards. If getInstance fails, keyStore
     * stays null and the next call tries again.
     */
    private void ensureKeyStoreLoaded(){
        if (keyStore == null){
            keyStore = loadKeystore(getKeyStoreType());
        }
    }

    /**
     * Both encrypt and decrypt call this, so the first use of an alias generates its key pair.
     * Decrypting under an alias that has no pair therefore creates a new pair instead of failing
     * on the lookup.
     */
    private void ensureEntryAlias(String entryAlias){
        ensureKeyStoreLoaded();
        createNewKey(entryAlias, getKeyStoreType());
    }

    // encrypt plaintext using RSA encryption with the entry keypair indicated by entryAlias
    public String encrypt(String entryAlias, String plainText){
        // Any failure, including key lookup, cipher setup or encoding, returns null instead of
        // throwing, so callers must treat null as a failure.
        try {
            // ensure alias exists
            ensureEntryAlias(entryAlias);

            // get encryption key for KeyStore KeyPair
            PublicKey publicKey = getPublicKey(entryAlias, keyStore);

            // configure Cipher for RSA encryption with public key
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The plaintext must fit in one RSA block. With PKCS#1 v1.5 padding that is the
            // modulus length in bytes minus 11.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // stream data through Cipher to generate encrypted data
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(plainText.getBytes("UTF-8"));
            // Closing the stream finishes the cipher, and only then is the ciphertext in
            // outputStream. Read it after this line, not before.
            cipherOutputStream.close();

            // result of Base-64 encoded binary ciphertext
            byte[] encryptedBytes = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks. decrypt decodes with the same flag, so the two
            // must stay matched.
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        }catch (Exception e){
            return null;
        }
    }

    // decrypt ciphertext using RSA encryption with entry keypair indicated by entryAlias
    public String decrypt(String entryAlias, String cipherText){
        // Same contract as encrypt: a wrong key pair, non-Base64 input or corrupted ciphertext
        // returns null.
        try {
            // ensure alias exists
            ensureEntryAlias(entryAlias);

            // get private key used for encrypted data
            PrivateKey privateKey = getPrivateKey(entryAlias, keyStore);

            // Configure Cipher with private key to decrypt with RSA
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // stream encrypted Base-64 binary data through Cipher
            byte[] encryptedData = Base64.decode(cipherText, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encryptedData);
            CipherInputStream cipherInputStream = new CipherInputStream(byteArrayInputStream, cipher);

            // flip plaintext data out of CipherInputStream
            ArrayList<Byte> bytes = new ArrayList<Byte>();
            int v;
            // read() returns 0 to 255, or -1 at the end of the stream. The byte cast restores the
            // original signed value.
            while((v = cipherInputStream.read()) != -1) {
                bytes.add((byte)v);
            }

            byte[] GSONBytes = new byte[bytes.size()];
            for (int i=0;i<GSONBytes.length;i++){
                GSONBytes[i] = bytes.get(i);
            }

            // convert data into a string
            String json = new String(GSONBytes, 0, GSONBytes.length, "UTF-8");
            return json;
        }catch (Exception e){
            e.getMessage();
            return null;
        }
    }

    // delete entry keypair in keystore
    private boolean deleteEntry(String entryAlias, KeyStore keystore){
        try {
            keystore.deleteEntry(entryAlias);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // extract public key from entry keypair in keystore
    private PublicKey getPublicKey(String entryAlias, KeyStore keystore){
        try {
            // AndroidKeyStore entries take no protection parameter, so null is passed. An entry
            // that is not a key pair fails the cast and this method returns null.
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keystore.getEntry(entryAlias, null);
            Certificate certificate = entry.getCertificate();
            PublicKey publicKey = certificate.getPublicKey();
            return publicKey;
        } catch (Exception e) {
        }
        return null;
    }

    // extract private key from entry keypair in keystore
    private PrivateKey getPrivateKey(String entryAlias, KeyStore keystore){
        try {
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keystore.getEntry(entryAlias, null);
            PrivateKey privateKey = entry.getPrivateKey();
            return privateKey;
        } catch (Exception e) {
        }
        return null;
    }

    // load a keystore of the given type
    private KeyStore loadKeystore(String keystoreType){
        KeyStore keystore = null;
        try {
            keystore = KeyStore.getInstance(keystoreType);
            // A KeyStore must be loaded before any use. AndroidKeyStore has no stream to read, so
            // it is loaded with null.
            keystore.load(null);
        } catch (Exception e) {
        }
        return keystore;
    }

    // loads all aliases in a android keystore
    private ArrayList loadKeyStoreAliases(KeyStore keyStore){
        ArrayList aliases = new ArrayList();

        try {
            Enumeration<String> enumeration = keyStore.aliases();

            while (enumeration.hasMoreElements()){
                aliases.add(enumeration.nextElement());
            }

        } catch (Exception e) {
        }

        return aliases;
    }

    // Create a new keypair IF it doesn't already exist
    // entryAlias refers to the key used to identify the keypair
    // Note this is not synchronized / one should handle concurrency issues surrounding this
    private void createNewKey(String entryAlias, String keyStoreType){
        try {
            ensureKeyStoreLoaded();

            // An existing pair is reused as it is, so the validity period below applies only when
            // the alias is first created.
            if (!keyStore.containsAlias(entryAlias)){
                // Create new key
                Date startDate = Calendar.getInstance().getTime();
                // The self-signed certificate is valid from now until one year later.
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.YEAR, 1);
                Date endDate = endCalendar.getTime();

                AlgorithmParameterSpec  keyPairGeneratorSpec;
                KeyPairGenerator kpg;

                keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(entryAlias)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(startDate)
                        .setEndDate(endDate)
                        .build();

                // Using the keystore type as the provider generates the pair inside
                // AndroidKeyStore and stores it there under entryAlias. Nothing else needs to save
                // it.
                kpg = KeyPairGenerator.getInstance("RSA", keyStoreType);
                kpg.initialize(keyPairGeneratorSpec);
                kpg.generateKeyPair();
            }
        }catch (Exception e) {
        }
    }

    public String getKeyStoreType(){
        return DefaultKeyStoreType;
    }
}
