/*
 * Manages the password that encrypts local databases. Databases are registered by name, and
 * changeDbEncryptionPassword tries to re-key each registered one in order under the shared locker,
 * saving the new key only if all succeed and otherwise reverting those already changed.
 * getDbEncryptionPassword lazily derives the password from the stored key, generating and saving a
 * random key on first use, and caches it in dbPassword, which a successful change also replaces.
 * Both paths turn a key into a password through generateDbEncryptionPassword.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeEncodingSupport;
import com.lorvotor.reportplus.datalayer.engine.db.IDbUtility;
import com.lorvotor.reportplus.datalayer.engine.db.NativeDbUtilityFactory;

import java.security.SecureRandom;
import java.util.ArrayList;

public class LocalDbManager
{
    /**
     * Cached derived password, null until first computed or changed and shared by every caller in
     * the process.
     */
    protected static String dbPassword = null;
    private static int minKeyLength = 4;
    /**
     * Created on first registration; the password change walks it under the same locker that
     * guards additions.
     */
    private static ArrayList registeredDatabases = null;
    private static ArrayList locker = new ArrayList();
    private static ArrayList dbPasswordLocker = new ArrayList();
    private static SecureRandom secureRandom = new SecureRandom();

    public static void registerDatabase(String name)
    {
        final String f_name = name;
        // Registration runs under locker so it cannot interleave with a password change walking
        // the list; a name already present is not added again.
        NativeDataLayerUtility.lock(locker, new DataLayerLockBlock()
            { public void invoke() {
        
            if (registeredDatabases == null)
                registeredDatabases = new ArrayList();

            if (!registeredDatabases.contains(f_name))
                registeredDatabases.add(f_name);

            }
        });
    }

    public static void changeDbEncryptionPassword(String newKey, IDataLayerContext context, DataLayerSuccessBlock success, DataLayerErrorBlock error)
    {
        if (newKey != null && newKey.length() >= minKeyLength)
        {
            String currentKey = NativeEncodingSupport.loadEncryptionKey(context);
            // Passing the current key returns at once without invoking either callback.
            if (currentKey != null && currentKey.equals(newKey))
                return;

            final IDataLayerContext f_context = context;

            final String f_newKey = newKey;
            final DataLayerSuccessBlock f_success = success;
            final DataLayerErrorBlock f_error = error;

            // The cache is cleared before any database is touched; if clearing fails, only the
            // error callback runs and no database is re-keyed.
            context.getCache().clearCache(new DataLayerSuccessBlock()
                { public void invoke() {
            
                final String f_currentKey = currentKey;
                NativeDataLayerUtility.lock(locker, new DataLayerLockBlock()
                    { public void invoke() {
                
                    String oldPassword = f_currentKey != null ? generateDbEncryptionPassword(f_currentKey) : null;
                    String newPassword = generateDbEncryptionPassword(f_newKey);

                    boolean passwordChanged = true;
                    ArrayList changedDbs = new ArrayList();

                    for (int i = 0; i < registeredDatabases.size(); i++)
                    {
                        String name = (String)registeredDatabases.get(i);
                        boolean create = false;

                        IDbUtility db = NativeDbUtilityFactory.getNewInstance(f_context, name, create, new ArrayList(), new DataLayerErrorBlock()
                            { public void invoke(ReportPlusError error) {
                            f_error.invoke(error);
                            }});

                        // Once one database fails to change, the ternary stops further attempts,
                        // so later databases keep the old password and only successful ones are
                        // recorded for rollback.
                        passwordChanged = passwordChanged ? db.changeEncryptionPassword(oldPassword, newPassword) : false;
                        if (passwordChanged)
                            changedDbs.add(db);
                    }

                    // The new key is saved only after every database changed, and dbPassword is
                    // updated only when that save succeeds.
                    boolean success = passwordChanged ? NativeEncodingSupport.saveEncryptionKey(f_context, f_newKey) : false;
                    if (success)
                    {
                        dbPassword = newPassword;
                        f_success.invoke();
                    }
                    else
                    {
                        // Databases already re-keyed are returned to the old password.
                        for (int j = 0; j < changedDbs.size(); j++)
                            ((IDbUtility)changedDbs.get(j)).changeEncryptionPassword(newPassword, oldPassword);
                        f_error.invoke(new ReportPlusError("Unable to change encryption password. Please contact suuport."));
                    }

                    }
                });
                }}, new DataLayerErrorBlock()
                { public void invoke(ReportPlusError e) {
                f_error.invoke(new ReportPlusError("Unable to change encryption password"));
                }});
        }
        else
        {
            // Keys that are null or shorter than minKeyLength are rejected before anything is
            // changed.
            error.invoke(new ReportPlusError("The key must be of minimum 4 characters length."));
        }
    }

    public static boolean isDbEncryptionEnabled(IDataLayerContext context)
    {
        return context.getSettings().getGeneral().getDbEncryptionEnabled();
    }

    public static String getDbEncryptionPassword(final IDataLayerContext context)
    {
        // Once set, the cached password is returned without locking; if no key can be loaded or
        // saved it stays null, null is returned and the next call tries again.
        if (dbPassword == null)
        {
            NativeDataLayerUtility.lock(dbPasswordLocker, new DataLayerLockBlock()
                { public void invoke() {
            
                String encryptionKey = NativeEncodingSupport.loadEncryptionKey(context);
                if (encryptionKey == null)
                {
                    // The first use generates a random hexadecimal key and stores it for
                    // later runs.
                    String generatedKey = generateRandomKey();
                    boolean success = NativeEncodingSupport.saveEncryptionKey(context, generatedKey);
                    if (success)
                        encryptionKey = generatedKey;
                }

                if (encryptionKey != null)
                    dbPassword = generateDbEncryptionPassword(encryptionKey);

                }
            });
        }

        return dbPassword;
    }

    private static String generateRandomKey()
    {
        // Each of the 16 random bytes becomes two lowercase hex digits, giving a 32-character key;
        // the mask turns a byte of -1 into 255 so it prints as ff.
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
            builder.append(String.format("%02x", bytes[i] & 0xff));
        return builder.toString();
    }

    private static String generateDbEncryptionPassword(String encryptionKey)
    {
        String key = encryptionKey;
        // A key that parses as a number is multiplied by 43 before hashing, so key "10" is hashed
        // as "430"; when toInt yields -1 the key is used as given.
        if (NativeStringUtility.isNumeric(key))
        {
            int numKey = NativeDataLayerUtility.toInt(key, -1);
            if (numKey != -1)
                key = NativeDataLayerUtility.intToString(numKey * 43);
        }

        // The password is the first 16 characters of the SHA-256 hash of the key wrapped in fixed
        // text, so the same key always derives the same password.
        String password = NativeEncodingSupport.sha256Hash("ReportPlus_" + key + "_Reveal");
        password = NativeDataLayerUtility.stringSubstring(password, 0, 16);

        return password;
    }
}
