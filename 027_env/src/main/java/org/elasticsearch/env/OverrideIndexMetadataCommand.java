/*
 * Command-line tool that rewrites the metadata of every index in the on-disk cluster state in the
 * backward format. It gathers index folders from the node paths, loads the best on-disk cluster
 * state, and writes each index's metadata into every matching folder. Failures are printed per
 * index and collected, and a single IOException is raised after the loop.
 */
package org.elasticsearch.env;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import joptsimple.OptionSet;

import org.elasticsearch.cli.Terminal;
import org.elasticsearch.cli.UserException;
import org.elasticsearch.cluster.ClusterState;
import org.elasticsearch.cluster.coordination.ElasticsearchNodeCommand;
import org.elasticsearch.cluster.metadata.IndexMetaData;
import org.elasticsearch.cluster.metadata.MetaData;
import org.elasticsearch.gateway.PersistedClusterStateService;

/**
 * Rewrites the metadata of every index in the cluster state in the backward-compatible format.
 */
public class OverrideIndexMetadataCommand extends ElasticsearchNodeCommand {

    public OverrideIndexMetadataCommand() {
        super("Overwrite all index mate data to support downgrade.");
    }

    @Override
    protected void processNodePaths(Terminal terminal, Path[] dataPaths, int nodeLockId, OptionSet options, Environment env)
            throws IOException, UserException {
        overrideIndexMetadata(terminal, dataPaths, env);
    }

    private void overrideIndexMetadata(Terminal terminal, Path[] dataPaths, Environment env) throws IOException {
        NodeEnvironment.NodePath [] nodePaths = toNodePaths(dataPaths);
        List<Path> shardDataPaths = NodeEnvironment.collectShardDataPaths(nodePaths);
        List<Path> indexMetaDataPaths = NodeEnvironment.collectIndexMetaDataPaths(nodePaths);

        // Shard data paths and index metadata paths each sit below an index folder, so their
        // parents name the folders, and the set keeps one entry per folder; for example, two shard
        // paths under the same UUID folder yield one path.
        Set<Path> indexPaths = uniqueParentPaths(shardDataPaths, indexMetaDataPaths);


        final PersistedClusterStateService persistedClusterStateService = createPersistedClusterStateService(env.settings(), dataPaths);

        // The best on-disk state chosen by the service supplies the list of indices, so an index
        // with no folder on this node is still written.
        final MetaData clusterMetaData = loadClusterState(terminal, env, persistedClusterStateService).metaData();

        final Iterator<IndexMetaData> metaDatas = clusterMetaData.indices().valuesIt();

        boolean failed = false;
        while (metaDatas.hasNext()) {
            // A failure on one index is reported and skipped, so the remaining indices are still
            // rewritten; the success message prints only when every index was rewritten.
            final IndexMetaData metaData = metaDatas.next();
            try {
                // Each index folder is named by the index UUID; it is rewritten on every data path
                // holding it, or placed on the first data path when none holds it.
                boolean written = false;
                for (Path path : indexPaths) {
                    if (path.getFileName().toString().equals(metaData.getIndexUUID())) {
                        BackwardIndexMetaData.BACKWAED_FORMAT.writeAndCleanup(metaData, path);
                        written = true;
                    }
                }
                if (written == false) {
                    // The fallback target uses the first node path, so at least one node path must
                    // exist; with an empty array this throws, and the catch reports it as a
                    // failure for this index.
                    BackwardIndexMetaData.BACKWAED_FORMAT.writeAndCleanup(metaData, nodePaths[0].resolve(metaData.getIndex()));
                }
                terminal.println("index: "+ metaData.getIndex());
            } catch (Exception e) {
                failed = true;
                terminal.println("failed to override index metadata: " + metaData.getIndex() + " " + e);
            }
        }
        if (failed) {
            // This is thrown only after every index was tried, so rewrites that succeeded stay on
            // disk even when the command reports failure.
            throw new IOException("failed to override metadata of some indices");
        }
        terminal.println("Successfully override index metadata.");
    }


    private ClusterState loadClusterState(Terminal terminal, Environment env,
                                          PersistedClusterStateService psf) throws IOException {
        terminal.println(Terminal.Verbosity.VERBOSE, "Loading cluster state");
        // Wraps the loaded on-disk state into a ClusterState through the inherited clusterState
        // helper; the caller uses only its metadata.
        return clusterState(env, psf.loadBestOnDiskState());
    }

    @SafeVarargs
    final Set<Path> uniqueParentPaths(Collection<Path>... argPaths) {
        // Any number of path collections may be passed; they are flattened into one stream before
        // their parents are taken.
        return Arrays.stream(argPaths).flatMap(Collection::stream)
                .map(Path::getParent)
                .collect(Collectors.toSet());
    }
}
