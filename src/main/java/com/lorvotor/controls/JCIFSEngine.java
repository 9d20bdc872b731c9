package com.lorvotor.controls;

import java.io.IOException;
import java.util.Base64;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

/**
 * Builds the NTLM handshake messages, Base64 encoded for the Authorization header.
 */
public class JCIFSEngine
{
	/**
	 * The negotiate message (type 1) that opens the handshake.
	 */
	public static String generateType1Msg(String domain, String workstation)
	{
		Type1Message message = new Type1Message(Type1Message.getDefaultFlags(), domain, workstation);
		return Base64.getEncoder().encodeToString(message.toByteArray());
	}

	/**
	 * The authenticate message (type 3) answering the server's Base64 challenge (type 2).
	 */
	public static String generateType3Msg(String username, String password, String domain, String workstation, String challenge) throws IOException
	{
		Type2Message type2 = new Type2Message(Base64.getDecoder().decode(challenge));
		Type3Message message = new Type3Message(type2, password, domain, username, workstation, Type3Message.getDefaultFlags(type2));
		return Base64.getEncoder().encodeToString(message.toByteArray());
	}
}
