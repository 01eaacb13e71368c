/*
 * Stand-in for NodeMetaData.FORMAT_ERASE_VERSION, a member of a patched Elasticsearch 7.6 server
 * that is not available. Built on the public API of Elasticsearch 7.6.2: writes the node metadata
 * state file (node-N.st in the _state folder) with the node id only, so a node that reads it finds
 * no version to check.
 */
package org.elasticsearch.env;

import java.io.IOException;

import org.elasticsearch.Version;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentParser;
import org.elasticsearch.gateway.MetaDataStateFormat;

/**
 * The node metadata state format without the node version.
 */
public final class ErasedVersionNodeMetaData {

    public static final MetaDataStateFormat<NodeMetaData> FORMAT_ERASE_VERSION = new MetaDataStateFormat<NodeMetaData>("node-") {

        @Override
        public void toXContent(XContentBuilder builder, NodeMetaData nodeMetaData) throws IOException {
            builder.field(NodeMetaData.NODE_ID_KEY, nodeMetaData.nodeId());
        }

        @Override
        public NodeMetaData fromXContent(XContentParser parser) throws IOException {
            return new NodeMetaData((String) parser.map().get(NodeMetaData.NODE_ID_KEY), Version.V_EMPTY);
        }
    };

    private ErasedVersionNodeMetaData() {
    }
}
