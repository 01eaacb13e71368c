package com.obbenor.tools.logutil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.Callable;

/**
 * Takes the merged items from the selector until the poison item and writes each, as format()
 * gives it, to the output file, or to standard output when the file is null. The total size of
 * the input files is used to log the progress.
 */
public abstract class LogProducer<T> implements Callable<Boolean> {

    private static final LogAnalyzerLog log = LogAnalyzerLog.getInstance(LogProducer.class);

    private final File outFile;
    private final QueueSelector<T> selector;
    private final long totalBytes;

    public LogProducer(File outFile, QueueSelector<T> selector, long totalBytes) {
        this.outFile = outFile;
        this.selector = selector;
        this.totalBytes = totalBytes;
    }

    /** The text written for one item, line end included. */
    protected abstract String format(T item);

    public Boolean call() throws Exception {
        Writer out = outFile == null ? new OutputStreamWriter(System.out)
                : new BufferedWriter(new FileWriter(outFile));
        long written = 0;
        int percent = 0;
        try {
            for (T item = selector.take(); !selector.isPoison(item); item = selector.take()) {
                String text = format(item);
                out.write(text);
                // Counts characters, not bytes, and the formatted text differs from the input, so
                // the percent is an estimate.
                written += text.length();
                // Logs once per step of at least 10 percent. With totalBytes 1000, a jump from 5%
                // to 27% logs once and the next log is at 37%. A totalBytes of 0 turns logging off
                // and avoids dividing by zero.
                if (totalBytes > 0 && written * 100 / totalBytes >= percent + 10) {
                    percent = (int) (written * 100 / totalBytes);
                    log.debug("Written " + written + " of about " + totalBytes + " bytes (" + percent + "%)");
                }
            }
        } finally {
            // Standard output is flushed but not closed, so the rest of the program can still use
            // it.
            if (outFile == null) {
                out.flush();
            } else {
                out.close();
            }
        }
        return Boolean.TRUE;
    }
}
