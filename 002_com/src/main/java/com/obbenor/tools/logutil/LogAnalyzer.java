/*
 * Merges several log files into one output file, or into standard output, and formats each entry
 * with a log4j pattern. main checks the command line, works out the output target and the input
 * list, and settles the pattern before it calls mergeLogs. mergeLogs creates one FileFollower per
 * input file, each feeding its own queue from a single shared QueueSelector. It also creates a
 * LogProducer that is given the same selector and formats items through a PatternLayout whose
 * parser understands an extra %f converter. All of these are registered with a
 * ThreadStatusMonitor, and the result of its startAndWait call decides the process exit status.
 */
package com.obbenor.tools.logutil;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.baseutils.cmdline.ArgumentParserHelper;
import com.pelmevel.tools.util.ArgumentParser;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A launch class for merging several log files into one
 *
 */
public class LogAnalyzer {

    public LogAnalyzer() {
    }

    /**
     * Ends through System.exit unless an exception escapes: status 1 on bad arguments, 0 after
     * help, and 0 or 101 after the merge.
     */
    public static void main(String[] args) throws Exception {

        ArgumentParser parser = new ArgumentParser(args);
        // Each error callback prints to standard error and ends the process with status 1, so code
        // after an onError or onErrorUsage call in main never runs once an error is reported.
        ArgumentParserHelper argHelper = new ArgumentParserHelper(parser){

            public void onMissingOption(String key){
                onErrorUsage("Required option: -"+key);
            }

            public void onError(String msg){
                System.err.println(msg);
                exit();
            }

            public void onErrorUsage(String msg) {
                if(msg!=null){
                    System.err.println(msg);
                }
                G11N.printErrString("resources/afc", "Try `mergeLogs -h` for more information");
                exit();
            }

            private void exit(){
                System.exit(1);
            }
        };

        // Help is handled before any other option is read, and it exits with status 0.
        if(argHelper.checkForHelp()){
            G11N.printErrString("resources/afc", "mergeLogs [OPTION] -o <outfile> file1.log [file2.log [...]]");
            G11N.printErrString("resources/afc", "Merge all files into the given output file");
            System.out.println();
            G11N.printErrString("resources/afc", "If the <outfile> is given as a hyphen then the output will be sent to standard output.");
            System.out.println();
            G11N.printErrString("resources/afc", "Optional arguments:");
            G11N.printErrString("resources/afc", " -p <pattern>   Sets the output format to the given pattern.");
            G11N.printErrString("resources/afc", "                The pattern can contain the following parameters:");
            G11N.printErrString("resources/afc", "                  %m - Original log message");
            G11N.printErrString("resources/afc", "                  %d - Parsed message date in standard ISO8601 format");
            G11N.printErrString("resources/afc", "                  %f - Name of the log file containing the message");
            G11N.printErrString("resources/afc", "                  %f{1} - Name of the log file up to the first period");
            System.exit(0);
        }

        File outFile;
        // A hyphen means standard output. outFile stays null, which skips the same-file check
        // below and reaches mergeLogs and LogProducer as null.
        if("-".equals(argHelper.getOption("o"))){
            outFile = null;
        }else{
            outFile = argHelper.getRequiredFileOption("o");
        }

        List<File> fileList = new LinkedList<File>();
        for(String arg : argHelper.getArgs()){
            File f = new File(arg);
            // The first bad argument ends the run, so every entry in fileList exists as a regular
            // file.
            if(!f.isFile()){
                argHelper.onError("File not found: ["+f.getAbsolutePath()+"]");
            }else if(outFile!=null && outFile.getCanonicalFile().equals(f.getCanonicalFile())){
                argHelper.onError("The same file cannot be used for both input and output");
            }else{
                fileList.add(new File(arg));
            }
        }
        
        // Make sure there are input files
        if(fileList.isEmpty()){
            // onErrorUsage exits, so mergeLogs never receives an empty array.
            argHelper.onErrorUsage("Input files required");
        }
        
        File[] inputFiles = fileList.toArray(new File[fileList.size()]);

        // Randomize the file list.
        if(argHelper.getBooleanOption("-randomize")){
            // When the randomize flag is set, each slot is swapped with a randomly chosen one,
            // which may be itself. This changes the order in which followers are created and
            // numbered.
            for(int i=0;i<inputFiles.length;i++){
                int pos = (int)(Math.random()*inputFiles.length);
                File f = inputFiles[i];
                inputFiles[i] = inputFiles[pos];
                inputFiles[pos] = f;
            }
        }

        String pattern = argHelper.getOption("p");
        // Without -p, only the message plus a line separator is written. A given pattern that
        // lacks %n gets one appended, e.g. "%d %m" becomes "%d %m%n", so each record ends on its
        // own line.
        if(pattern==null){
            pattern = "%m%n";
        }else if(!pattern.contains("%n")){
            pattern += "%n";
        }
        
        // The boolean from mergeLogs maps straight to the exit status: 0 for true, 101 for false.
        boolean success = mergeLogs(outFile, inputFiles, pattern);
        if(success){
            System.exit(0);        
        }else{
            System.exit(101);        
        }
        
    }

    /**
     * Adds a %f converter to log4j's pattern parser; %f prints a value that the producer stores in
     * the event's MDC. Every other converter letter goes to the standard log4j handling.
     */
    private static class FilePatternParser extends PatternParser {

        public FilePatternParser(final String pattern) {
            super(pattern);
        }

        protected void finalizeConverter(char c) {
            PatternConverter pc = null;
            switch (c) {
            case 'f': {
                // Without a {n} option this is 0, so plain %f reads EXTERNAL_FILE and %f{1} reads
                // EXTERNAL_FILE_1. %f{2} or higher logs an error and falls back to EXTERNAL_FILE.
                int precision = this.extractPrecisionOption();
                String MDCName = "EXTERNAL_FILE";
                if(precision > 0){
                    if(precision>1){
                        LogLog.error("Only %f{1} is supported");
                    }else{
                        MDCName += "_"+precision;
                    }
                }
                final String name = MDCName;
                pc = new PatternConverter(this.formattingInfo) {
                    protected String convert(final LoggingEvent event) {
                        // A missing key yields null, which log4j renders as nothing, or as padding
                        // when a minimum width is set.
                        Object val = event.getMDC(name);
                        return (val == null) ? null : val.toString();
                    }
                };
                // Clears the literal buffer holding the converter text just parsed, as the base
                // parser does, so "%f" is not also printed literally.
                this.currentLiteral.setLength(0);
                break;
            }
            default:
                super.finalizeConverter(c);
                break;
            }

            if (pc != null) {
                this.addConverter(pc);
            }
        }
    }

    
    /**
     * 
     * @param outFile
     * @param inFiles
     * @return Returns whether or not anything failed. 
     */
    private static boolean mergeLogs(File outFile, File[] inFiles, String pattern){
        // A sentinel item with null fields and the smallest possible timestamp, handed to the
        // selector together with the limit 500.
        FileFollower.LogItem poisonObj = new FileFollower.LogItem(null, Long.MIN_VALUE, null);
        
        ThreadStatusMonitor monitor = new ThreadStatusMonitor();

        long totalBytes = 0;

        QueueSelector<FileFollower.LogItem> selector = new HeapQueueSelector<FileFollower.LogItem>(poisonObj, 500);

        for(int i = 0; i < inFiles.length; i++){
            File in = inFiles[i];
            // Input sizes are summed once, at startup, and passed to the producer.
            totalBytes += in.length();
            // Each follower gets its own new queue from the shared selector and is registered as
            // "FileReader" plus its index, e.g. FileReader0, FileReader1.
            FileFollower follower = new FileFollower(in, selector.newQueue());
            monitor.addCallable("FileReader"+i, follower);
        }

        // Overrides createPatternParser so the layout compiles the pattern with FilePatternParser,
        // which is where %f gets its meaning.
        final PatternLayout layout = new PatternLayout(pattern) {
            protected PatternParser createPatternParser(final String pattern) {
                return new FilePatternParser(pattern);
            }
        };
        

        // format turns each queued item into one output string. A fresh MDC map per item keeps
        // file names from carrying over between items.
        LogProducer<FileFollower.LogItem> producer = new LogProducer<FileFollower.LogItem>(outFile, selector, totalBytes) {
            protected String format(FileFollower.LogItem item) {
                // Put the filename and short filename into the MDC  
                Map<String, Object> mdc = new HashMap<String, Object>();
                // Items without a source get an empty MDC, so %f prints nothing for them.
                if(item.getSource() != null){
                    mdc.put("EXTERNAL_FILE", item.getSource().getFileName());
                    mdc.put("EXTERNAL_FILE_1", item.getSource().getFileName_1());
                }
                
                // Construct the message
                final LoggingEvent e = new LoggingEvent(null, null, item.getTimestamp(), Level.INFO, item.getMessage(), null, null, null, null, mdc);
                // The event supplies the item's timestamp for %d, its message for %m and the MDC
                // for %f.
                return layout.format(e);
            }
        };
        monitor.addCallable("LogWriter", producer);
        
        long startTime = System.currentTimeMillis();
        // Starts all registered callables and blocks until they finish; its boolean is exactly
        // what mergeLogs returns.
        boolean hasError = monitor.startAndWait();
        long deltaTime = System.currentTimeMillis() - startTime;

        LogAnalyzerLog log = LogAnalyzerLog.getInstance(LogAnalyzer.class);
        // Seconds use integer division, so 2500 ms is logged as "2s".
        log.debug("Total time: " + deltaTime + "ms ~ " + (deltaTime / 1000) + "s");
        log.debug("Success? " + hasError);
        
        return hasError;        

    }
    

}
