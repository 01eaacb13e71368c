/*
 * Runs the downgrade node tool's erase-version and override-index-metadata commands against node
 * data written into temporary folders, then checks what is left on disk. Each test first writes a
 * persisted cluster state, and usually shard state folders, through the state service, then runs
 * the CLI with path.data pointing at the temporary data folder. A terminal captures all output
 * into a string. Home and config paths are set as system properties before each test and cleared
 * after it, so they don't leak into other tests.
 */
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
    /**
     * Collects output with autoflush on and throws on any prompt, so a command that asks for input
     * fails the test instead of blocking.
     */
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
        // The node folder is nodes/0 under the data folder.
        nodePath = Files.createDirectories(dataPath.resolve("nodes").resolve("0"));
    }

    @After
    public void clearHome() {
        System.clearProperty("es.path.home");
        System.clearProperty("es.path.conf");
    }

    /** A node's data path as 7.6.2 leaves it: the cluster state with one index and that index's shard folder. */
    private IndexMetaData writeNodeWithOneIndex() throws Exception {
        IndexMetaData index = index("books");
        writeClusterState(new Path[] {nodePath}, index);
        writeShard(nodePath, index);
        return index;
    }

    /**
     * One primary shard and no replicas; the UUID is the name plus "-uuid", so books gets
     * books-uuid, which the shard and state paths are built from.
     */
    private static IndexMetaData index(String name) {
        return IndexMetaData.builder(name).settings(Settings.builder()
                .put(IndexMetaData.SETTING_VERSION_CREATED, Version.CURRENT)
                .put(IndexMetaData.SETTING_INDEX_UUID, name + "-uuid")
                .put(IndexMetaData.SETTING_NUMBER_OF_SHARDS, 1)
                .put(IndexMetaData.SETTING_NUMBER_OF_REPLICAS, 0)).build();
    }

    private static void writeClusterState(Path[] nodePaths, IndexMetaData... indices) throws Exception {
        MetaData.Builder metaData = MetaData.builder();
        for (IndexMetaData index : indices) {
            // false keeps the index metadata's version as given instead of raising it.
            metaData.put(index, false);
        }
        ClusterState state = ClusterState.builder(ClusterName.DEFAULT).metaData(metaData).build();
        // node-a becomes the node id, and the time supplier always returns 0.
        PersistedClusterStateService service = new PersistedClusterStateService(nodePaths, "node-a",
                ElasticsearchNodeCommand.namedXContentRegistry, BigArrays.NON_RECYCLING_INSTANCE,
                new ClusterSettings(Settings.EMPTY, ClusterSettings.BUILT_IN_CLUSTER_SETTINGS), () -> 0L);
        try (PersistedClusterStateService.Writer writer = service.createWriter()) {
            // Writes the whole state at term 1 and commits it; try-with-resources closes the
            // writer.
            writer.writeFullStateAndCommit(1L, state);
        }
    }

    private static void writeShard(Path nodePath, IndexMetaData index) throws Exception {
        // Primary shard state with a new initializing allocation, written under indices/UUID/0;
        // later tests use this folder to mark which node path holds an index.
        ShardStateMetaData.FORMAT.writeAndCleanup(new ShardStateMetaData(true, index.getIndexUUID(), AllocationId.newInitializing()),
                nodePath.resolve("indices").resolve(index.getIndexUUID()).resolve("0"));
    }

    /**
     * Reads the newest index state file from the index's folder on the given node path.
     */
    private IndexMetaData writtenIndexState(Path nodePath, IndexMetaData index) throws Exception {
        return IndexMetaData.FORMAT.loadLatestState(LogManager.getLogger(getClass()),
                ElasticsearchNodeCommand.namedXContentRegistry, nodePath.resolve("indices").resolve(index.getIndexUUID()));
    }

    private int run(String command) throws Exception {
        // path.data gets the data folder, not the node folder; main returns the exit code.
        return new DowngradeNodeToolCli().main(new String[] {command, "-E", "path.data=" + dataPath}, terminal);
    }

    @Test
    public void eraseVersionLeavesTheNodeIdWithoutItsVersion() throws Exception {
        writeNodeWithOneIndex();
        // Before the command runs, the node metadata carries the current version.
        assertEquals(Version.CURRENT, PersistedClusterStateService.nodeMetaData(nodePath).nodeVersion());

        assertEquals(0, run("erase-version"));

        assertTrue(output.toString(), output.toString().contains(EraseNodeVersionCommand.SUCCESS_MESSAGE));
        NodeMetaData persisted = PersistedClusterStateService.nodeMetaData(nodePath);
        assertEquals("node-a", persisted.nodeId());
        assertEquals(Version.V_EMPTY, persisted.nodeVersion());
        NodeMetaData legacy = NodeMetaData.FORMAT.loadLatestState(LogManager.getLogger(getClass()),
                ElasticsearchNodeCommand.namedXContentRegistry, nodePath);
        // The command also leaves a legacy node state file with the same id and an empty version.
        assertEquals(new NodeMetaData("node-a", Version.V_EMPTY), legacy);
    }

    @Test
    public void overrideIndexMetadataWritesEachIndexState() throws Exception {
        IndexMetaData index = writeNodeWithOneIndex();

        assertEquals(0, run("override-index-metadata"));

        // Each index is listed as name/UUID, followed by the success line; the newline is the line
        // separator the terminal was built with.
        assertTrue(output.toString(), output.toString().contains("index: [books/books-uuid]\nSuccessfully override index metadata.\n"));
        IndexMetaData written = IndexMetaData.FORMAT.loadLatestState(LogManager.getLogger(getClass()),
                ElasticsearchNodeCommand.namedXContentRegistry, nodePath.resolve("indices").resolve("books-uuid"));
        assertEquals(index, written);
    }

    @Test
    public void overrideIndexMetadataWritesEachIndexOnTheDataPathHoldingIt() throws Exception {
        Path otherDataPath = tmp.newFolder("data2").toPath();
        Path otherNodePath = Files.createDirectories(otherDataPath.resolve("nodes").resolve("0"));
        IndexMetaData books = index("books");
        IndexMetaData films = index("films");
        // The cluster state is written with both node paths, but films' shard is on the first and
        // books' on the second; each index state is expected next to its shard.
        writeClusterState(new Path[] {nodePath, otherNodePath}, books, films);
        writeShard(nodePath, films);
        writeShard(otherNodePath, books);

        assertEquals(0, new DowngradeNodeToolCli().main(new String[] {"override-index-metadata",
                "-E", "path.data=" + dataPath + "," + otherDataPath}, terminal));

        assertEquals(films, writtenIndexState(nodePath, films));
        assertEquals(books, writtenIndexState(otherNodePath, books));
    }

    @Test
    public void overrideIndexMetadataWritesIndexStateOnNodeWithoutShards() throws Exception {
        // No shard folders at all, yet the index state is still expected under indices/books-uuid.
        IndexMetaData index = index("books");
        writeClusterState(new Path[] {nodePath}, index);

        assertEquals(0, run("override-index-metadata"));

        assertTrue(output.toString(), output.toString().contains("index: [books/books-uuid]\nSuccessfully override index metadata.\n"));
        assertEquals(index, writtenIndexState(nodePath, index));
    }

    @Test
    public void eraseVersionFailsWithoutNodeMetadata() throws Exception {
        try {
            run("erase-version");
            // Reached only if run returns without throwing.
            fail("no node metadata");
        } catch (ElasticsearchException e) {
            assertEquals(EraseNodeVersionCommand.NO_METADATA_MESSAGE, e.getMessage());
        }
        // After the failure the node folder holds nothing but the lock file, so no state was
        // written.
        assertEquals(0, Files.list(nodePath).filter(p -> !p.endsWith(NodeEnvironment.NODE_LOCK_FILENAME)).count());
    }
}
