package org.elasticsearch.env;

import java.io.File;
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

        // Shard paths and index metadata paths are reduced to their parent folders; duplicates
        // collapse in the set.
        Set<Path> indexPaths = uniqueParentPaths(shardDataPaths, indexMetaDataPaths);


        final PersistedClusterStateService persistedClusterStateService = createPersistedClusterStateService(env.settings(), dataPaths);

        final MetaData clusterMetaData = loadClusterState(terminal, env, persistedClusterStateService).metaData();

        final Iterator<IndexMetaData> metaDatas = clusterMetaData.indices().valuesIt();

        // the directory holding the index folders is taken from the first index path found
        Path indexParent = null;
        // The set has no defined order, so "first" is arbitrary; if no shard or index metadata
        // path exists, indexParent stays null and every index fails inside the loop.
        for(Path indexPath : indexPaths) {
            indexParent = indexPath.getParent();
            break;
        }
        while (metaDatas.hasNext()) {
            // A failure on one index is reported and skipped, so the remaining indices are still
            // rewritten and the success message always prints.
            try {
                final IndexMetaData metaData = metaDatas.next();
                // Each index folder is assumed to sit beside the first index path found and to be
                // named by the index UUID.
                final Path indexPath = new File(indexParent.toFile().getAbsoluteFile().getPath() + File.separator +
                        metaData.getIndexUUID()).toPath();
                BackwardIndexMetaData.BACKWAED_FORMAT.writeAndCleanup(metaData, indexPath);
                terminal.println("index: "+ metaData.getIndex());
            } catch (Exception e) {
                terminal.println("ignore exception.");
            }
        }
        terminal.println("Successfully override index metadata.");
    }


    private ClusterState loadClusterState(Terminal terminal, Environment env,
                                          PersistedClusterStateService psf) throws IOException {
        terminal.println(Terminal.Verbosity.VERBOSE, "Loading cluster state");
        // Uses the best on-disk cluster state across all data paths as the source of index
        // metadata.
        return clusterState(env, psf.loadBestOnDiskState());
    }

    @SafeVarargs
    final Set<Path> uniqueParentPaths(Collection<Path>... argPaths) {
        return Arrays.stream(argPaths).flatMap(Collection::stream)
                .map(Path::getParent)
                .collect(Collectors.toSet());
    }
}
