/*
 * Listens for SMS on port 5151 in run() while running is true, hands each binary message to the
 * MIDlet and shows a received alert. send() prefixes the encoded request text with its id byte and
 * sends it to the configured server phone on the same port.
 */
package monster;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * The SMS communicator: receives the server's answers and sends requests to the server phone.
 */
public final class c implements Worker {
	private static final String PORT = ":5151";

	boolean running = false;
	MessageConnection connection;

	public void run()
	{
		try {
			connection = (MessageConnection) Connector.open( "sms://" + PORT );
			while (running) {
				// Blocks until a message comes; closing the connection ends the wait with an
				// IOException and so ends run().
				javax.wireless.messaging.Message msg = connection.receive();
				if (msg instanceof BinaryMessage) {
					MoNsTer midlet = MoNsTer.getInstance();
					midlet.onBinaryMessage( (BinaryMessage) msg );
					Display.getDisplay( midlet ).setCurrent( new Alert( null,
							LocalizedStrings.instance.smsReceived, null, AlertType.INFO ) );
				}
			}
		} catch (IOException e) {
			// connection closed on exit
		}
	}

	// sends request id + the encoded request text to the server phone
	final void send( byte id, String text ) throws IOException
	{
		byte[] packed = MoNsTer.getInstance().formatter.encode( text.getBytes() );
		byte[] payload = new byte[packed.length + 1];
		payload[0] = id;
		System.arraycopy( packed, 0, payload, 1, packed.length );

		// A fresh connection is opened for each send and closed in the finally block, even when
		// sending fails.
		MessageConnection out = (MessageConnection) Connector.open(
				"sms://" + MoNsTer.getInstance().settings.serverPhone + PORT );
		try {
			BinaryMessage msg = (BinaryMessage) out.newMessage( MessageConnection.BINARY_MESSAGE );
			msg.setPayloadData( payload );
			out.send( msg );
		} finally {
			out.close();
		}
	}
}
