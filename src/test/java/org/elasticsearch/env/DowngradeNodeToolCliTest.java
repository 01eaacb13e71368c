package org.elasticsearch.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.Version;
import org.elasticsearch.cli.Terminal;
import org.elasticsearch.cluster.ClusterName;
import org.elasticsearch.cluster.ClusterState;
import org.elasticsearch.cluster.coordination.ElasticsearchNodeCommand;
import org.elasticsearch.cluster.metadata.IndexMetaData;
import org.elasticsearch.cluster.metadata.MetaData;
import org.elasticsearch.cluster.routing.AllocationId;
import org.elasticsearch.common.settings.ClusterSettings;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.util.BigArrays;
import org.elasticsearch.gateway.PersistedClusterStateService;
import org.elasticsearch.index.shard.ShardStateMetaData;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DowngradeNodeToolCliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StringWriter output = new StringWriter();
    private final Terminal terminal = new Terminal("\n") {
        private final PrintWriter writer = new PrintWriter(output, true);

        @Override
        public String readText(String prompt) {
            throw new UnsupportedOperationException(prompt);
        }

        @Override
        public char[] readSecret(String prompt) {
            throw new UnsupportedOperationException(prompt);
        }

        @Override
        public PrintWriter getWriter() {
            return writer;
        }
    };

    private Path dataPath;
    private Path nodePath;

    @Before
    public void makeHome() throws Exception {
        Path home = tmp.newFolder("home").toPath();
        System.setProperty("es.path.home", home.toString());
        System.setProperty("es.path.conf", Files.createDirectory(home.resolve("config")).toString());
        dataPath = tmp.newFolder("data").toPath();
        nodePath = Files.createDirectories(dataPath.resolve("nodes").resolve("0"));
    }

    @After
    public void clearHome() {
        System.clearProperty("es.path.home");
        System.clearProperty("es.path.conf");
    }

    /** A node's data path as 7.6.2 leaves it: the cluster state with one index and that index's shard folder. */
    private IndexMetaData writeNodeWithOneIndex() throws Exception {
        IndexMetaData index = IndexMetaData.builder("books").settings(Settings.builder()
                .put(IndexMetaData.SETTING_VERSION_CREATED, Version.CURRENT)
                .put(IndexMetaData.SETTING_INDEX_UUID, "books-uuid")
                .put(IndexMetaData.SETTING_NUMBER_OF_SHARDS, 1)
                .put(IndexMetaData.SETTING_NUMBER_OF_REPLICAS, 0)).build();
        ClusterState state = ClusterState.builder(ClusterName.DEFAULT).metaData(MetaData.builder().put(index, false)).build();
        PersistedClusterStateService service = new PersistedClusterStateService(new Path[] {nodePath}, "node-a",
                ElasticsearchNodeCommand.namedXContentRegistry, BigArrays.NON_RECYCLING_INSTANCE,
                new ClusterSettings(Settings.EMPTY, ClusterSettings.BUILT_IN_CLUSTER_SETTINGS), () -> 0L);
        try (PersistedClusterStateService.Writer writer = service.createWriter()) {
            writer.writeFullStateAndCommit(1L, state);
        }
        ShardStateMetaData.FORMAT.writeAndCleanup(new ShardStateMetaData(true, "books-uuid", AllocationId.newInitializing()),
                nodePath.resolve("indices").resolve("books-uuid").resolve("0"));
        return index;
    }

    private int run(String command) throws Exception {
        return new DowngradeNodeToolCli().main(new String[] {command, "-E", "path.data=" + dataPath}, terminal);
    }

    @Test
    public void eraseVersionLeavesTheNodeIdWithoutItsVersion() throws Exception {
        writeNodeWithOneIndex();
        assertEquals(Version.CURRENT, PersistedClusterStateService.nodeMetaData(nodePath).nodeVersion());

        assertEquals(0, run("erase-version"));

        assertTrue(output.toString(), output.toString().contains(EraseNodeVersionCommand.SUCCESS_MESSAGE));
        NodeMetaData persisted = PersistedClusterStateService.nodeMetaData(nodePath);
        assertEquals("node-a", persisted.nodeId());
        assertEquals(Version.V_EMPTY, persisted.nodeVersion());
        NodeMetaData legacy = NodeMetaData.FORMAT.loadLatestState(LogManager.getLogger(getClass()),
                ElasticsearchNodeCommand.namedXContentRegistry, nodePath);
        assertEquals(new NodeMetaData("node-a", Version.V_EMPTY), legacy);
    }

    @Test
    public void overrideIndexMetadataWritesEachIndexState() throws Exception {
        IndexMetaData index = writeNodeWithOneIndex();

        assertEquals(0, run("override-index-metadata"));

        assertTrue(output.toString(), output.toString().contains("index: [books/books-uuid]\nSuccessfully override index metadata.\n"));
        IndexMetaData written = IndexMetaData.FORMAT.loadLatestState(LogManager.getLogger(getClass()),
                ElasticsearchNodeCommand.namedXContentRegistry, nodePath.resolve("indices").resolve("books-uuid"));
        assertEquals(index, written);
    }

    @Test
    public void eraseVersionFailsWithoutNodeMetadata() throws Exception {
        try {
            run("erase-version");
            fail("no node metadata");
        } catch (ElasticsearchException e) {
            assertEquals(EraseNodeVersionCommand.NO_METADATA_MESSAGE, e.getMessage());
        }
        assertEquals(0, Files.list(nodePath).filter(p -> !p.endsWith(NodeEnvironment.NODE_LOCK_FILENAME)).count());
    }
}
