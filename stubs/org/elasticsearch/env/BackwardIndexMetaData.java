/*
 * Stand-in for IndexMetaData.BACKWAED_FORMAT, a member of a patched Elasticsearch 7.6 server that
 * is not available. Built on the public API of Elasticsearch 7.6.2: the per-index state file
 * (state-N.st in the index folder's _state) that nodes before 7.6 read, written by IndexMetaData.FORMAT.
 */
package org.elasticsearch.env;

import org.elasticsearch.cluster.metadata.IndexMetaData;
import org.elasticsearch.gateway.MetaDataStateFormat;

/**
 * The per-index metadata state format of the older on-disk layout.
 */
public final class BackwardIndexMetaData {

    public static final MetaDataStateFormat<IndexMetaData> BACKWAED_FORMAT = IndexMetaData.FORMAT;

    private BackwardIndexMetaData() {
    }
}
