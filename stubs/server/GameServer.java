/*
 * Stand-in for the game's server: it knows the framing, not the game. It listens on this machine
 * (port 7000, or the first argument), prints every message a client sends as
 * "recv <id> <payload hex>" (decoded after "=" when the id is in its small table), and sends each
 * line of its standard input to the last client that connected, waiting for one if none has.
 * A line is "<id> <fields...>", each field b:byte s:short i:int u:UTF, for example "2 u:Hello"
 * or "1 i:7 u:Alice"; a u: field runs to the next field. Frames, both ways: 1 byte id, 2 bytes
 * payload length (unsigned, big-endian), payload. The messages are listed in the README.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer implements Runnable {
    /** Client messages it can decode: id, name, field types (* = the remaining bytes). */
    private static final String[] KNOWN = {"10 swap ii", "11 matches b*", "12 no-moves -", "13 select ib",
        "14 item-state ii", "15 assign i", "16 command sbi", "17 option-choice ibib", "18 build i",
        "19 use-item iii", "20 status i", "21 spin si", "22 transfer i", "49 pass -"};

    private static DataOutputStream client;
    private final Socket socket;

    private GameServer(Socket socket) {
        this.socket = socket;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7000;
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        System.out.println("listening on 127.0.0.1:" + port);
        new Thread(new GameServer(null)).start();
        while (true) {
            Socket socket = server.accept();
            System.out.println("client " + socket.getRemoteSocketAddress());
            synchronized (GameServer.class) {
                client = new DataOutputStream(socket.getOutputStream());
                GameServer.class.notifyAll();
            }
            new Thread(new GameServer(socket)).start();
        }
    }

    /** With a socket: prints the client's messages. Without: sends the standard input's lines. */
    public void run() {
        try {
            if (socket != null) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int id = in.readUnsignedByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    System.out.println("recv " + id + hex(payload) + decode(id, payload));
                }
            }
            BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.trim().length() > 0) {
                    send(line.trim());
                }
            }
        } catch (IOException e) {
            System.out.println(socket != null ? "client closed: " + e : "input: " + e);
        } catch (InterruptedException e) {
            return;
        }
    }

    private static void send(String line) throws InterruptedException {
        String[] parts = line.split(" +");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        try {
            int id = Integer.parseInt(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                if (!parts[i].matches("[bsiu]:.*")) {
                    throw new IllegalArgumentException("unknown field " + parts[i]);
                }
                String value = parts[i].substring(2);
                char type = parts[i].charAt(0);
                if (type == 'u') {
                    while (i + 1 < parts.length && !parts[i + 1].matches("[bsiu]:.*")) {
                        value += " " + parts[++i];
                    }
                    payload.writeUTF(value);
                } else if (type == 'b') {
                    payload.writeByte(Integer.parseInt(value));
                } else if (type == 's') {
                    payload.writeShort(Integer.parseInt(value));
                } else {
                    payload.writeInt(Integer.parseInt(value));
                }
            }
            synchronized (GameServer.class) {
                while (client == null) {
                    GameServer.class.wait();
                }
                client.writeByte(id);
                client.writeShort(bytes.size());
                client.write(bytes.toByteArray());
                client.flush();
            }
            System.out.println("sent " + id + hex(bytes.toByteArray()));
        } catch (IOException e) {
            System.out.println("not sent (" + e + "): " + line);
        } catch (RuntimeException e) {
            System.out.println("bad line (" + e.getMessage() + "): " + line);
        }
    }

    private static String hex(byte[] payload) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < payload.length; i++) {
            text.append(' ').append(Integer.toHexString((payload[i] & 0xff) | 0x100).substring(1));
        }
        return text.toString();
    }

    private static String decode(int id, byte[] payload) {
        for (int k = 0; k < KNOWN.length; k++) {
            String[] entry = KNOWN[k].split(" ");
            if (Integer.parseInt(entry[0]) != id) {
                continue;
            }
            StringBuffer text = new StringBuffer(" = ").append(entry[1]);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            try {
                for (int i = 0; i < entry[2].length(); i++) {
                    char type = entry[2].charAt(i);
                    if (type == 'b') {
                        text.append(" b:").append(in.readByte());
                    } else if (type == '*') {
                        while (in.available() > 0) {
                            text.append(" b:").append(in.readByte());
                        }
                    } else if (type == 's') {
                        text.append(" s:").append(in.readShort());
                    } else if (type == 'i') {
                        text.append(" i:").append(in.readInt());
                    } else if (type == 'u') {
                        text.append(" u:").append(in.readUTF());
                    }
                }
            } catch (IOException e) {
                text.append(" (short payload)");
            }
            return text.toString();
        }
        return "";
    }
}
