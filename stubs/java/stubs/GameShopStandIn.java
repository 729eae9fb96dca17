package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the coin shop server at func.gameshop.example:81: /tv_51pay/gameshop_tv.xml serves
 * stubs/gameshop_tv.xml, /tv_51pay/qrc.png a plain placeholder order image, and
 * /tv_51pay/orderstatus.php answers an order poll from the billing stand-in l.PayTask ("1" paid,
 * "0" unpaid; unpaid unless a test set it), counting the polls of each order.
 */
public final class GameShopStandIn {
    private static final Map<String, Integer> polls = new ConcurrentHashMap<>();

    private GameShopStandIn() {
    }

    public static void start() throws IOException {
        HttpStandIn.register(81, "/tv_51pay/", GameShopStandIn::answer);
    }

    public static int polls(String orderId) {
        return polls.getOrDefault(orderId, 0);
    }

    private static byte[] answer(String path, Map<String, String> fields) throws IOException {
        if (path.endsWith("/gameshop_tv.xml")) {
            return Files.readAllBytes(Paths.get("stubs", "gameshop_tv.xml"));
        }
        if (path.endsWith("/qrc.png")) {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 240);
            g.setColor(Color.BLACK);
            g.fillRect(20, 20, 200, 200);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (path.endsWith("/orderstatus.php")) {
            polls.merge(fields.getOrDefault("orid", ""), 1, Integer::sum);
            return (l.PayTask.isPaid() ? "1" : "0").getBytes("GB2312");
        }
        return null;
    }
}
