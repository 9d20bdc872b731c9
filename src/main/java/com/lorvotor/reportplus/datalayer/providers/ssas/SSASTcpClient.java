package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.controls.JCIFSEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * One native connection to an Analysis Services server: XMLA SOAP envelopes sent and received as
 * DIME messages over a TCP socket. When credentials are given, the connection first authenticates
 * with an NTLM handshake carried in Authenticate requests. Messages are sent as plain XML (no
 * signing or sealing, no binary XML or compression).
 */
public class SSASTcpClient {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SOAP_TYPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int DIME_VERSION = 1;
	private static final int TYPE_T_ABSOLUTE_URI = 0x02;
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 120 * 1000;
	private static final int MAX_RECORD_SIZE = 64 * 1024;

	private String _host;
	private int _port;
	private Socket _socket;
	private InputStream _input;
	private OutputStream _output;

	public SSASTcpClient(String host, int port) {
		_host = host;
		_port = port;
	}

	/**
	 * Opens the socket and, with a user name, runs the NTLM handshake. Throws on failure; a refused
	 * login raises SSASPermissionsException.
	 */
	public void connect(String user, String password, String domain) throws IOException {
		_socket = new Socket();
		_socket.connect(new InetSocketAddress(_host, _port), CONNECT_TIMEOUT);
		_socket.setSoTimeout(READ_TIMEOUT);
		_input = _socket.getInputStream();
		_output = _socket.getOutputStream();

		if (user == null || user.length() == 0)
			return;

		String workstation = "android-device";
		String type1 = JCIFSEngine.generateType1Msg(domain, workstation);
		String challenge = readSspiHandshake(sendMessage(createAuthenticateMessage(type1)));
		if (challenge == null)
			throw new SSASPermissionsException("The server did not answer the NTLM negotiation");
		String type3 = JCIFSEngine.generateType3Msg(user, password, domain, workstation, challenge);
		readSspiHandshake(sendMessage(createAuthenticateMessage(type3)));
	}

	public boolean isConnected() {
		return _socket != null && _socket.isConnected() && !_socket.isClosed() && !_socket.isInputShutdown() && !_socket.isOutputShutdown();
	}

	public void close() {
		if (_socket == null)
			return;
		try {
			_socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/**
	 * Sends one XMLA envelope and returns the server's answer envelope. Faults are not raised here;
	 * the caller reads them from the answer.
	 */
	public synchronized String sendMessage(String message) throws IOException {
		if (!isConnected())
			throw new IOException("Connection to " + _host + ":" + _port + " is closed");
		writeDimeMessage(message.getBytes(UTF8));
		return new String(readDimeMessage(), UTF8);
	}

	private static String createAuthenticateMessage(String sspiToken) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
				"<soap:Body>\n" +
				"<Authenticate xmlns=\"http://schemas.microsoft.com/analysisservices/2003/ext\">\n" +
				"<SspiHandshake>" + sspiToken + "</SspiHandshake>\n" +
				"</Authenticate>\n" +
				"</soap:Body>\n" +
				"</soap:Envelope>";
	}

	/**
	 * The SspiHandshake token of an Authenticate answer; a fault is raised as an exception.
	 */
	private static String readSspiHandshake(String response) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			String fault = SSASDomUtils.getFirstElementByTagNameStringValue(doc.getDocumentElement(), "faultstring");
			if (fault != null)
				throw new SSASPermissionsException(fault);
			String token = SSASDomUtils.getFirstElementByTagNameStringValue(doc.getDocumentElement(), "SspiHandshake");
			return token == null ? null : token.trim();
		} catch (SSASPermissionsException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Invalid authentication answer: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the payload as one DIME message, split in chunked records of at most MAX_RECORD_SIZE
	 * bytes. Only the first record carries the type.
	 */
	private void writeDimeMessage(byte[] payload) throws IOException {
		byte[] type = SOAP_TYPE.getBytes(UTF8);
		int offset = 0;
		boolean first = true;
		do {
			int length = Math.min(MAX_RECORD_SIZE, payload.length - offset);
			boolean last = offset + length >= payload.length;
			byte[] recordType = first ? type : new byte[0];
			int typeT = first ? TYPE_T_ABSOLUTE_URI : 0;
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			record.write((DIME_VERSION << 3) | (first ? 0x04 : 0) | (last ? 0x02 : 0) | (last ? 0 : 0x01));
			record.write(typeT << 4);
			writeShort(record, 0); // options length
			writeShort(record, 0); // id length
			writeShort(record, recordType.length);
			writeInt(record, length);
			record.write(recordType);
			writePadding(record, recordType.length);
			record.write(payload, offset, length);
			writePadding(record, length);
			_output.write(record.toByteArray());
			offset += length;
			first = false;
		} while (offset < payload.length);
		_output.flush();
	}

	/**
	 * Reads records up to the one flagged as the message end and joins their data.
	 */
	private byte[] readDimeMessage() throws IOException {
		DataInputStream in = new DataInputStream(_input);
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		while (true) {
			int flags = in.readUnsignedByte();
			in.readUnsignedByte(); // TYPE_T and reserved bits
			int optionsLength = in.readUnsignedShort();
			int idLength = in.readUnsignedShort();
			int typeLength = in.readUnsignedShort();
			int dataLength = in.readInt();
			if ((flags >> 3) != DIME_VERSION)
				throw new IOException("Unexpected answer from " + _host + ":" + _port + " (not a DIME record)");
			skipPadded(in, optionsLength);
			skipPadded(in, idLength);
			skipPadded(in, typeLength);
			byte[] data = new byte[dataLength];
			in.readFully(data);
			payload.write(data);
			skipFully(in, padding(dataLength));
			boolean messageEnd = (flags & 0x02) != 0;
			boolean chunked = (flags & 0x01) != 0;
			if (messageEnd && !chunked)
				break;
		}
		return payload.toByteArray();
	}

	private static int padding(int length) {
		return (4 - (length % 4)) % 4;
	}

	private static void skipPadded(DataInputStream in, int length) throws IOException {
		skipFully(in, length + padding(length));
	}

	private static void skipFully(DataInputStream in, int count) throws IOException {
		if (count > 0)
			in.readFully(new byte[count]);
	}

	private static void writePadding(ByteArrayOutputStream out, int length) {
		for (int i = 0; i < padding(length); i++)
			out.write(0);
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write((value >> 8) & 0xFF);
		out.write(value & 0xFF);
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write((value >> 24) & 0xFF);
		out.write((value >> 16) & 0xFF);
		out.write((value >> 8) & 0xFF);
		out.write(value & 0xFF);
	}
}
