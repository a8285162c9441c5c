/*
 * Stand-in for the Acme server that the phone commands by SMS. It decodes each request with the project's
 * own monster.ShiftCodec (byte 0 = request id) and answers: "Get Menu" with the menu file (system property
 * acme.menu, default stubs/menu.txt), a command of that menu with its name and the values it received,
 * any other name with the failure bit (bit 7 of byte 0) and a reason.
 */
package acme;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import monster.ShiftCodec;

public final class AcmeServer {
	private AcmeServer() {
	}

	public static byte[] answer(byte[] request) throws IOException {
		ShiftCodec codec = new ShiftCodec();
		String[] lines = new String(codec.decode(Arrays.copyOfRange(request, 1, request.length)),
				StandardCharsets.US_ASCII).split("\n", -1);
		String name = lines[0];
		String menu = new String(Files.readAllBytes(Paths.get(System.getProperty("acme.menu", "stubs/menu.txt"))),
				StandardCharsets.US_ASCII);

		int id = request[0];
		String text;
		if (name.equals("Get Menu")) {
			text = menu;
		} else if (commands(menu).contains(name)) {
			String[] values = Arrays.copyOfRange(lines, 1, lines.length);
			text = name + " done" + (values.length == 0 ? "" : ": " + String.join(", ", values));
		} else {
			id |= 128;
			text = "Unknown command: " + name;
		}
		byte[] packed = codec.encode(text.getBytes(StandardCharsets.US_ASCII));
		byte[] answer = new byte[packed.length + 1];
		answer[0] = (byte) id;
		System.arraycopy(packed, 0, answer, 1, packed.length);
		return answer;
	}

	private static java.util.List<String> commands(String menu) {
		java.util.List<String> names = new java.util.ArrayList<>();
		for (String line : menu.split("\n")) {
			if (line.isEmpty() || line.startsWith("[") || line.startsWith("]")) continue;
			int open = line.indexOf('<');
			names.add(open < 0 ? line : line.substring(0, open));
		}
		return names;
	}
}
