package org.elasticsearch.env;

import org.elasticsearch.cli.MultiCommand;
import org.elasticsearch.cli.Terminal;

/**
 * Node tool that registers the commands run on the data path of a stopped node before a downgrade.
 */
public class DowngradeNodeToolCli extends MultiCommand {

    public DowngradeNodeToolCli() {
        super("A CLI tool to prepare the data path of a stopped node for a downgrade", () -> {});
        // Subcommand names are the words typed after the tool name, e.g. erase-version.
        subcommands.put("erase-version", new EraseNodeVersionCommand());
        subcommands.put("override-index-metadata", new OverrideIndexMetadataCommand());
    }

    public static void main(String[] args) throws Exception {
        // exit ends the JVM with the code that main returns.
        exit(new DowngradeNodeToolCli().main(args, Terminal.DEFAULT));
    }

}
