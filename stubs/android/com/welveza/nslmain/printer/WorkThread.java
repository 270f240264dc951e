/*
 * Stand-in for the Bluetooth printer SDK's driver thread (com.welveza.nslmain.printer.WorkThread)
 * that printer/PrinterControllerV2.kt drives; the real one talks to a 58 mm thermal printer. This
 * is a device stand-in written from PrinterControllerV2's calls, with only those members.
 *
 * Connecting: connectBt(address) succeeds when the address is one of the bonded devices of
 * BluetoothAdapter.getDefaultAdapter() (under Robolectric its Bluetooth shadow supplies the
 * adapter and the bonded devices). It then posts what=110001 with arg1=1 to the handler, or
 * arg1=0 when it fails. checkPos() is true while connected; disconnectBt() drops the link.
 *
 * Printing (only while connected; a printer that is not connected prints nothing):
 * printTicketStart() posts what=100006, printTicketOver() posts what=100007. Each printed element
 * is recorded as one line:
 *   text       the text itself, without its trailing newline (one line per '\n'-separated part)
 *   picture    "[PICTURE <bitmap width>x<bitmap height> width=<w> mode=<m>]" ("[PICTURE none ...]"
 *              for a null bitmap), w and m being printPic's two int arguments
 *   QR code    "[QRCODE <content>]"
 *   feed       "[FEED]"
 * Lines are kept in a static thread-safe list (printedLines(), clearPrintedLines()), appended to
 * printer-output.txt in the files dir of the context given to the constructor (if any), and logged
 * with android.util.Log under the tag "WorkThread".
 *
 * Messages go through the Handler (handler.sendMessage), so they reach it on its own looper, as
 * the real driver's messages do; under Robolectric the main looper delivers them when idled. The
 * work itself is done at once, on the caller's thread.
 */
package com.welveza.nslmain.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WorkThread {

    /** Connection result; arg1 = 1 connected, 0 failed. */
    public static final int MSG_CONNECT_RESULT = 110001;
    /** A ticket starts printing. */
    public static final int MSG_PRINT_START = 100006;
    /** A ticket is printed. */
    public static final int MSG_PRINT_DONE = 100007;

    /** File, in the context's files dir, that every printed line is appended to. */
    public static final String OUTPUT_FILE_NAME = "printer-output.txt";

    private static final String TAG = "WorkThread";

    private static final List<String> PRINTED = new ArrayList<>();

    private final Handler handler;
    private final Context context;

    private volatile boolean alive = true;
    private volatile boolean connected;
    private volatile String connectedAddress;

    public WorkThread(Handler handler, Context context) {
        this.handler = handler;
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    // ----- what tests read -----

    /** Every line printed so far, oldest first (a copy). */
    public static List<String> printedLines() {
        synchronized (PRINTED) {
            return new ArrayList<>(PRINTED);
        }
    }

    /** Forgets the printed lines (the output file is left as it is). */
    public static void clearPrintedLines() {
        synchronized (PRINTED) {
            PRINTED.clear();
        }
    }

    // ----- driver thread -----

    public boolean CheckThreadAlive() {
        return alive;
    }

    public void reStartThread() {
        alive = true;
        Log.i(TAG, "driver restarted");
    }

    // ----- link -----

    public void connectBt(String address) {
        String name = bondedDeviceName(address);
        if (name != null) {
            connected = true;
            connectedAddress = address;
            Log.i(TAG, "connected to " + name + " (" + address + ")");
            post(MSG_CONNECT_RESULT, 1);
        } else {
            connected = false;
            connectedAddress = null;
            Log.w(TAG, "connect failed: " + address + " is not a bonded device");
            post(MSG_CONNECT_RESULT, 0);
        }
    }

    public void disconnectBt() {
        if (connected) {
            Log.i(TAG, "disconnected from " + connectedAddress);
        }
        connected = false;
        connectedAddress = null;
    }

    /** Whether the printer link is up. */
    public boolean checkPos() {
        return connected;
    }

    /** The bonded device's name (or its address when it has none), null when not bonded. */
    private static String bondedDeviceName(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices == null) {
                return null;
            }
            for (BluetoothDevice device : devices) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    String name = device.getName();
                    return name != null ? name : address;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no Bluetooth permission", e);
        }
        return null;
    }

    // ----- printing -----

    public void printTicketStart() {
        if (!checkConnected("printTicketStart")) {
            return;
        }
        Log.i(TAG, "ticket start");
        post(MSG_PRINT_START, 0);
    }

    public void printPic(Bitmap bitmap, int width, int mode) {
        if (!checkConnected("printPic")) {
            return;
        }
        String size = bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
        record("[PICTURE " + size + " width=" + width + " mode=" + mode + "]");
    }

    public void printTicketFeed() {
        if (!checkConnected("printTicketFeed")) {
            return;
        }
        record("[FEED]");
    }

    public void printText(String text, int size, int style) {
        if (!checkConnected("printText")) {
            return;
        }
        String value = text == null ? "" : text;
        if (value.endsWith("\n")) {
            value = value.substring(0, value.length() - 1);
        }
        for (String line : value.split("\n", -1)) {
            record(line);
        }
    }

    public void printQRCode(String content) {
        if (!checkConnected("printQRCode")) {
            return;
        }
        record("[QRCODE " + (content == null ? "" : content) + "]");
    }

    public void printTicketOver() {
        if (!checkConnected("printTicketOver")) {
            return;
        }
        Log.i(TAG, "ticket over");
        post(MSG_PRINT_DONE, 0);
    }

    // ----- helpers -----

    private boolean checkConnected(String call) {
        if (!connected) {
            Log.w(TAG, call + ": printer not connected, nothing printed");
        }
        return connected;
    }

    private void record(String line) {
        synchronized (PRINTED) {
            PRINTED.add(line);
            if (context != null) {
                File file = new File(context.getFilesDir(), OUTPUT_FILE_NAME);
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                    out.write(line);
                    out.write('\n');
                } catch (IOException e) {
                    Log.w(TAG, "cannot write " + file, e);
                }
            }
        }
        Log.i(TAG, "print: " + line);
    }

    private void post(int what, int arg1) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, arg1, 0);
        handler.sendMessage(message);
    }
}
