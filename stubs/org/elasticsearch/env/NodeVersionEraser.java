/*
 * Stand-in for PersistedClusterStateService.eraseVersion(Path[]), a member of a patched
 * Elasticsearch 7.6 server that is not available. Built on the public API of Elasticsearch 7.6.2:
 * the node version kept in the Lucene metadata of each data path is replaced by Version.V_EMPTY,
 * the version Elasticsearch reads as "no version stored".
 */
package org.elasticsearch.env;

import java.io.IOException;
import java.nio.file.Path;

import org.elasticsearch.Version;
import org.elasticsearch.gateway.PersistedClusterStateService;

/**
 * Erases the node version stored in the persisted cluster state of a stopped node.
 */
public final class NodeVersionEraser {

    private NodeVersionEraser() {
    }

    public static void eraseVersion(Path[] dataPaths) throws IOException {
        PersistedClusterStateService.overrideVersion(Version.V_EMPTY, dataPaths);
    }
}
