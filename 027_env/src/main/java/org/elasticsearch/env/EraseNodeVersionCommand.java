/*
 * Command-line tool that makes a node's stored metadata skip the version compatibility check. It
 * reads node metadata from the node paths derived from the data paths and stops with an error if
 * there is none. Otherwise it erases the version on the data paths, writes the metadata back in
 * the erased-version format and prints a success message.
 */
package org.elasticsearch.env;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import joptsimple.OptionSet;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.cli.Terminal;
import org.elasticsearch.cluster.coordination.ElasticsearchNodeCommand;
import org.elasticsearch.gateway.PersistedClusterStateService;

public class EraseNodeVersionCommand extends ElasticsearchNodeCommand {

    static final String NO_METADATA_MESSAGE = "no node metadata found, so there is no version to override";
    static final String SUCCESS_MESSAGE = "Successfully erase this node's metadata to bypass its version compatibility checks.";

    public EraseNodeVersionCommand() {
        super("Erase the version stored in this node's data path to bypass the version compatibility checks");
    }

    @Override
    protected void processNodePaths(Terminal terminal, Path[] dataPaths, int nodeLockId, OptionSet options, Environment env)
            throws IOException {
        final Path[] nodePaths = Arrays.stream(toNodePaths(dataPaths)).map(p -> p.path).toArray(Path[]::new);
        final NodeMetaData nodeMetaData =
                PersistedClusterStateService.nodeMetaData(nodePaths);
        // A missing metadata file aborts before anything on disk changes, so the erase and the
        // rewrite below run only on a node that has metadata.
        if (nodeMetaData == null) {
            throw new ElasticsearchException(NO_METADATA_MESSAGE);
        }

        NodeVersionEraser.eraseVersion(dataPaths);
        ErasedVersionNodeMetaData.FORMAT_ERASE_VERSION.writeAndCleanup(nodeMetaData, nodePaths);
        terminal.println(SUCCESS_MESSAGE);
    }

}
