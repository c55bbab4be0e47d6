/*
 * Stand-in for the backends' database: the stub server's in-memory state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Tables of JSON records by name ("users", "schools", "classes", "students", ...), each record
 * with a numeric "id". At start it loads {@code seed.json} and then {@code seed-<area>.json} for
 * each name in {@link #AREAS} that exists beside this class; each file is an object of
 * {@code "table": [records]}, appended to the tables ({@code ${picture.url}} in a seed stands for
 * the picture host the server set). New ids continue above the largest seeded id. Also keeps
 * sessions, mobile codes and uploaded files.
 */
public class Store {

    /** Areas whose seed-&lt;area&gt;.json is loaded when present. */
    public static final String[] AREAS = {"user", "parent", "teacher", "notice", "course", "circle",
            "forum", "contact", "me", "find"};

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> mobileCodes = new HashMap<>();
    private final Random random = new Random();
    private final File fileDir;
    private long lastId;

    Store(File fileDir) {
        this.fileDir = fileDir;
        load("seed.json");
        for (String area : AREAS) {
            load("seed-" + area + ".json");
        }
    }

    private void load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("${picture.url}", System.getProperty(StubServer.PROP_PICTURE_URL, "")), Feature.OrderedField);
            for (String name : seed.keySet()) {
                JSONArray records = seed.getJSONArray(name);
                for (int i = 0; i < records.size(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    table(name).add(record);
                    lastId = Math.max(lastId, record.getLongValue("id"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** The named table; an unknown name gives a new empty table. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public long nextId() {
        return ++lastId;
    }

    /** Adds the record, giving it a new "id" when it has none; returns it. */
    public JSONObject insert(String table, JSONObject record) {
        if (!record.containsKey("id")) {
            record.put("id", nextId());
        }
        table(table).add(record);
        return record;
    }

    public JSONObject byId(String table, long id) {
        return find(table, "id", id);
    }

    /** The first record whose field equals the value (compared as text, so 11 matches "11"). */
    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> found = findAll(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : table(table)) {
            if (String.valueOf(record.get(field)).equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    public boolean delete(String table, long id) {
        return table(table).removeIf(record -> record.getLongValue("id") == id);
    }

    /** Binds the request's session to the user record. */
    public void signIn(Map<String, String> params, JSONObject user) {
        sessions.put(params.get("_session"), user.getLong("id"));
    }

    public void signOut(Map<String, String> params) {
        sessions.remove(params.get("_session"));
    }

    /** The user record signed in on the request's session, or null. */
    public JSONObject currentUser(Map<String, String> params) {
        Long id = sessions.get(params.get("_session"));
        return id == null ? null : byId("users", id);
    }

    /** Makes and keeps a new four-digit code (the length the app's code fields take) for the number. */
    public String newMobileCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        mobileCodes.put(mobile, code);
        return code;
    }

    /** The last code made for the mobile number, or null. */
    public String mobileCode(String mobile) {
        return mobileCodes.get(mobile);
    }

    /** True once when the code is the one kept for the number; a used code is dropped. */
    public boolean useMobileCode(String mobile, String code) {
        if (code == null || !code.equals(mobileCodes.get(mobile))) {
            return false;
        }
        mobileCodes.remove(mobile);
        return true;
    }

    public void saveFile(String key, byte[] bytes) throws IOException {
        File file = new File(fileDir, key);
        if (!file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
            throw new IOException("bad file key " + key);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** The stored file for the key, or null; a seeded picture (files/&lt;key&gt; beside the seed) is stored when first asked for. */
    public File file(String key) throws IOException {
        File file = new File(fileDir, key);
        if (key.isEmpty() || !file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
            return null;
        }
        if (!file.isFile()) {
            try (InputStream in = Store.class.getResourceAsStream("files/" + key)) {
                if (in != null) {
                    saveFile(key, in.readAllBytes());
                }
            }
        }
        return file.isFile() ? file : null;
    }

    /** Removes the stored files (the server has stopped). */
    void deleteFiles() {
        try (Stream<Path> paths = Files.walk(fileDir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // left for the system's temp cleaning
        }
    }

    /** Width and height of an image, or 0 and 0 when the bytes are not an image. */
    static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? new int[2] : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return new int[2];
        }
    }
}
