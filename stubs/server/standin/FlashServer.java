// Stand-in for the OTP popup library's config, BIN look-up and image servers (flash config JSON,
// card metadata by BIN or card token, bank/card/footer images). Plain Java, no Android.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.Http.send;

/**
 * Endpoints (all GET, on the server given to {@link #mount}):
 * <ul>
 * <li>/fenrorio/mobilestatic/flashconfig.json — the data file flashconfig.json beside this class
 * (BIN-CID keyed by lower-case issuer name, SEARCH-KEYWORDS-CARD, cards, flash-card-configs,
 * Card-Pwd).</li>
 * <li>/fenrorio/binservice/bin/{bin} and /fenrorio/cards/metadata/{token} —
 * {"issuingbank", "cardtype", "cardscheme"} for the first six characters of the last path
 * segment, from {@link #CARDS}; any other key gets HTTP 404.</li>
 * <li>/fenrorio/images/{footer|icon|bank|card|flash/bank|flash/card}/{code}.png — a generated
 * solid PNG whose colour follows the code; bank kinds take CIDnnn codes, card kinds the card image
 * codes (VISA, MCRD, RPAY, MTRO, DINER, AMEX, DISCOVER, CIRRUS); anything else gets HTTP 404 (so
 * the app falls back to its bundled default).</li>
 * </ul>
 * {@link #mount} also sets the System properties the app reads (fenrorio.config.url,
 * fenrorio.bin.url, fenrorio.metadata.url, fenrorio.images.url) to this server, unless already set.
 */
public class FlashServer {

    /** BIN (first six digits) to issuer, card type and scheme, as the card look-up answers them. */
    static final Map<String, String[]> CARDS = new HashMap<>();

    static {
        CARDS.put("411111", new String[]{"HDFC BANK", "Debit Card", "VISA"});
        CARDS.put("524193", new String[]{"ICICI BANK", "Credit Card", "MASTERCARD"});
        CARDS.put("376911", new String[]{"CITI BANK", "Credit Card", "AMEX"});
        CARDS.put("652150", new String[]{"State Bank of India", "Debit Card", "RUPAY"});
    }

    static final List<String> CARD_CODES = Arrays.asList("VISA", "MCRD", "RPAY", "MTRO", "DINER", "AMEX", "DISCOVER", "CIRRUS");

    public static void mount(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/fenrorio";
        setIfAbsent("fenrorio.config.url", base + "/mobilestatic/flashconfig.json");
        setIfAbsent("fenrorio.bin.url", base + "/binservice/bin/######");
        setIfAbsent("fenrorio.metadata.url", base + "/cards/metadata/######");
        setIfAbsent("fenrorio.images.url", base + "/images");

        server.createContext("/fenrorio/mobilestatic/flashconfig.json", ex -> send(ex, 200, "application/json", flashConfig()));
        server.createContext("/fenrorio/binservice/bin/", FlashServer::card);
        server.createContext("/fenrorio/cards/metadata/", FlashServer::card);
        server.createContext("/fenrorio/images/", FlashServer::image);
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    private static byte[] flashConfig() throws IOException {
        try (InputStream in = FlashServer.class.getResourceAsStream("flashconfig.json")) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        // Run outside Maven (no test resources on the class path): read it from the source tree.
        return Files.readAllBytes(Paths.get("stubs/server/standin/flashconfig.json"));
    }

    private static void card(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1);
        String[] card = key.length() >= 6 ? CARDS.get(key.substring(0, 6)) : null;
        if (card == null) {
            send(ex, 404, "application/json", "{\"error\":\"unknown card\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = "{\"issuingbank\":\"" + card[0] + "\",\"cardtype\":\"" + card[1] + "\",\"cardscheme\":\"" + card[2] + "\"}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/fenrorio/images/".length());
        int slash = path.lastIndexOf('/');
        String kind = slash < 0 ? "" : path.substring(0, slash);
        String file = path.substring(slash + 1);
        String code = file.endsWith(".png") ? file.substring(0, file.length() - 4) : "";
        boolean known;
        switch (kind) {
            case "bank":
            case "flash/bank":
                known = code.matches("CID\\d{3}");
                break;
            case "card":
            case "flash/card":
                known = CARD_CODES.contains(code);
                break;
            case "footer":
            case "icon":
                known = !code.isEmpty();
                break;
            default:
                known = false;
        }
        if (!known) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(kind.equals("footer") ? 160 : 64, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((kind + "/" + code).hashCode() | 0xff000000, true));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }
}
