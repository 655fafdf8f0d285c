/*
 * Stand-in for the LinkServer and the chat server, which are not to be had: it is not the real server.
 * Run: java stubs/StandInServer.java PORT
 * Prints each message a client sends as its command number and value. Each line typed on standard
 * input, "N value", goes to every connected client as command N with that value ("\n" in the value
 * stands for a newline). It never sends command 88: a stand-in grants no registration.
 * On the socket a message is an int length, then that many UTF-8 bytes; its first char is the command.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class StandInServer {
    static Vector clients = new Vector();

    public static void main(String[] args) throws Exception {
        final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("listening on " + server.getLocalPort());
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        clients.add(new DataOutputStream(socket.getOutputStream()));
                        System.out.println("client " + socket.getRemoteSocketAddress());
                        new Thread() {
                            public void run() {
                                read(socket);
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("")) {
                continue;
            }
            int space = line.indexOf(' ');
            int command = Integer.parseInt(space == -1 ? line : line.substring(0, space));
            if (command == 88) {
                System.out.println("refused: a stand-in never sends 88 (registration granted)");
                continue;
            }
            String value = space == -1 ? "" : line.substring(space + 1).replace("\\n", "\n");
            byte[] data = ((char) command + value).getBytes("UTF-8");
            for (int i = 0; i < clients.size(); i++) {
                DataOutputStream out = (DataOutputStream) clients.get(i);
                try {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                } catch (Exception e) {
                    clients.remove(out);
                    i--;
                }
            }
            System.out.println("sent " + command + " to " + clients.size() + " client(s)");
        }
    }

    static void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                String msg = new String(data, "UTF-8");
                if (msg.length() > 0) {
                    System.out.println("<< " + (int) msg.charAt(0) + " " + readable(msg.substring(1)));
                }
            }
        } catch (Exception e) {
            System.out.println("client gone " + socket.getRemoteSocketAddress());
        }
    }

    //control chars shown as \\uXXXX, newlines as \\n; long values cut
    static String readable(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length() && i < 2000; i++) {
            char c = value.charAt(i);
            if (c == '\n') {
                text.append("\\n");
            } else if (c < 32 || (c >= 127 && c < 160)) {
                text.append(String.format("\\u%04x", (int) c));
            } else {
                text.append(c);
            }
        }
        return value.length() > 2000 ? text + "..." : text.toString();
    }
}
