/*
 * Stand-in for the phone's SMS network: MicroEmulator opens sms:// URLs with this class, and the one in
 * microemu-jsr-120 is an empty placeholder. In-process: sms://:<port> receives, sms://<number>:<port>
 * sends to the Acme server stand-in (acme.AcmeServer), whose answer reaches the connection on <port>.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.microedition.io.ConnectionImplementation;

import acme.AcmeServer;

public class Connection implements MessageConnection, ConnectionImplementation {
	private static final long ANSWER_DELAY_MS = 300;
	private static final Map<String, Connection> listening = new ConcurrentHashMap<>();

	private String number;
	private String port;
	private final LinkedList<Message> inbox = new LinkedList<>();
	private boolean closed;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		Connection connection = new Connection();
		String address = name.substring("sms://".length());
		int colon = address.lastIndexOf(':');
		if (colon < 0) throw new IOException("no port in " + name);
		connection.number = address.substring(0, colon);
		connection.port = address.substring(colon + 1);
		if (connection.number.isEmpty()) listening.put(connection.port, connection);
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, "sms://" + number + ":" + port);
	}

	/**
	 * Ignores type and always gives a binary message, while JSR 120 gives a text message for
	 * TEXT_MESSAGE.
	 */
	public Message newMessage(String type, String address) {
		return new Sms(address);
	}

	/**
	 * Always one segment in this stub; JSR 120 counts the segments the message needs.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	public synchronized Message receive() throws IOException {
		while (inbox.isEmpty()) {
			if (closed) throw new IOException("connection closed");
			try {
				wait();
			} catch (InterruptedException e) {
				throw new java.io.InterruptedIOException();
			}
		}
		return inbox.removeFirst();
	}

	public void send(Message message) throws IOException {
		if (number.isEmpty()) throw new IOException("a server connection sends nothing");
		Sms sms = new Sms("sms://" + number);
		sms.setPayloadData(AcmeServer.answer(((BinaryMessage) message).getPayloadData()));
		// the answer comes a moment later, as an SMS does
		new Thread(() -> {
			try {
				Thread.sleep(ANSWER_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
			Connection to = listening.get(port);
			if (to == null) return; // nobody listens: the answer is lost, as on a phone
			synchronized (to) {
				to.inbox.addLast(sms);
				to.notifyAll();
			}
		}).start();
	}

	/**
	 * Always throws here, while JSR 120 lets an open connection register a listener.
	 */
	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("not supported");
	}

	public synchronized void close() {
		closed = true;
		listening.remove(port, this);
		notifyAll();
	}

	static final class Sms implements BinaryMessage {
		private String address;
		private byte[] payload;
		private final Date timestamp = new Date();

		Sms(String address) {
			this.address = address;
		}

		public byte[] getPayloadData() {
			return payload;
		}

		public void setPayloadData(byte[] data) {
			payload = data;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}
	}
}
