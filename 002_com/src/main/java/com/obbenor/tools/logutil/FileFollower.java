package com.obbenor.tools.logutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one log file from start to end and puts its messages, in file order, into its queue. A
 * message starts at a line that begins with a date and time (ISO 8601 as log4j's %d writes it,
 * e.g. "2024-05-01 12:00:00,123", optionally in brackets or with a 'T'); the lines that follow
 * without one (stack traces, wrapped text) belong to it. Lines before the first dated line form a
 * message of their own with the time of that first line. The end of the file is marked by the
 * selector's poison item, put into the queue after the last message.
 */
public class FileFollower implements Callable<Boolean> {

    /**
     * Anchored at the line start, so a date later in a line does not start a message. Group 7
     * takes up to three fraction digits; further digits are ignored.
     */
    private static final Pattern TIMESTAMP = Pattern.compile(
            "^\\[?(\\d{4})-(\\d{2})-(\\d{2})[ T](\\d{2}):(\\d{2}):(\\d{2})(?:[,.](\\d{1,3}))?");

    /**
     * readLine drops the line end, so continuation lines are joined again with the platform's line
     * end.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private final File file;
    private final QueueSelector.ItemQueue<LogItem> queue;
    private final String fileName;
    private final String fileName_1;

    public FileFollower(File file, QueueSelector.ItemQueue<LogItem> queue) {
        this.file = file;
        this.queue = queue;
        this.fileName = file.getName();
        int dot = fileName.indexOf('.');
        // "server.log.1" gives "server"; a name without a period is kept whole.
        this.fileName_1 = dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** The name of the log file. */
    public String getFileName() {
        return fileName;
    }

    /** The name of the log file up to its first period. */
    public String getFileName_1() {
        return fileName_1;
    }

    public Boolean call() throws Exception {
        // FileReader reads with the platform's default charset.
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            StringBuilder message = null;
            long timestamp = 0;
            // False until the first dated line; the undated lines before it are put with that
            // line's time t, not with timestamp.
            boolean dated = false;
            String line;
            while ((line = in.readLine()) != null) {
                long t = parseTimestamp(line);
                if (t != Long.MIN_VALUE) {
                    if (message != null) {
                        queue.put(new LogItem(this, dated ? timestamp : t, message.toString()));
                    }
                    message = new StringBuilder(line);
                    timestamp = t;
                    dated = true;
                } else if (message == null) {
                    // Undated lines before any dated line start the leading message.
                    message = new StringBuilder(line);
                } else {
                    message.append(LINE_SEP).append(line);
                }
            }
            // The last message is put only at the end of the file. A file with no dated line at
            // all becomes one message with time 0.
            if (message != null) {
                queue.put(new LogItem(this, timestamp, message.toString()));
            }
        } finally {
            in.close();
            // the end of this file, also after a failure, so that the merge does not wait for it
            queue.end();
        }
        return Boolean.TRUE;
    }

    /**
     * The time of the line in milliseconds (local time), or Long.MIN_VALUE when the line does not
     * start with a date.
     */
    static long parseTimestamp(String line) {
        Matcher m = TIMESTAMP.matcher(line);
        if (!m.find()) {
            return Long.MIN_VALUE;
        }
        // Cleared so no field of the current time, such as its milliseconds, stays in the result.
        // The default Calendar is lenient, so month 13 rolls into the next year instead of
        // failing.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months count from 0, hence the minus one.
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        long millis = cal.getTimeInMillis();
        String fraction = m.group(7);
        if (fraction != null) {
            // ",5" is half a second, ",05" fifty milliseconds
            while (fraction.length() < 3) {
                fraction += "0";
            }
            millis += Integer.parseInt(fraction);
        }
        return millis;
    }

    /**
     * One message of a log file: the file it came from, its time and its text.
     */
    public static class LogItem implements Comparable<LogItem> {
        private final FileFollower source;
        private final long timestamp;
        private final String message;

        public LogItem(FileFollower source, long timestamp, String message) {
            this.source = source;
            this.timestamp = timestamp;
            this.message = message;
        }

        public FileFollower getSource() {
            return source;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Compares by time only: items of equal time are equal whatever their text, and the heap
         * orders them by queue.
         */
        public int compareTo(LogItem other) {
            return Long.compare(timestamp, other.timestamp);
        }
    }
}
