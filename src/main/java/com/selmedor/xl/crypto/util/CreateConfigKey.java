package com.selmedor.xl.crypto.util;

import com.selmedor.util.logging.Logger;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.Provider;

import javax.crypto.KeyGenerator;

/**
 * Generates a key and serializes it to a file.
 * Arguments: provider class, algorithm, output file, key size.
 */
public class CreateConfigKey {

    private static Logger logger = 
        Logger.getLogger("Xellerate.AccountManagement");


    public static void main(String[] args)
        throws Exception
    {
	Provider p= (Provider)Class.forName(args[0]).newInstance();
	// The provider is only instantiated so its name can be given here; args[1] is the algorithm,
	// args[3] the key size in bits.
	KeyGenerator kg = KeyGenerator.getInstance(args[1],p.getName());
	kg.init(Integer.parseInt(args[3]));
	Key k = kg.generateKey();
	// The key is written with Java serialization, so whatever reads it back needs a compatible Key
	// class on its classpath.
	ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[2]));
	out.writeObject(k);
	out.close();
	logger.info("Success");
    }

    
}
