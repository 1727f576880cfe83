/*
 * Serves a new image code on each request. The code goes into the session first, then it is drawn
 * on a white 80×28 canvas with light noise lines and jittered dark characters, and the image is
 * streamed as a PNG the browser may not cache.
 */
package com.dalvovik.framework.servlets;

import com.dalvovik.framework.helper.RandomHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录验证码图片：生成4位随机码存入会话属性"_ZALREDEX_AUTHKEY"，并输出为PNG图片。
 */
public class BarCodeServlet extends HttpServlet {
	
	private static final long serialVersionUID = 20060808L;

	/** 会话中保存验证码的属性名，LoginAction据此校验 */
	private static final String SESSION_KEY = "_ZALREDEX_AUTHKEY";

	/** 验证码字符，去掉了易混淆的0/O、1/I/L */
	private static final String SEED = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

	private static final int LENGTH = 4;

	private static final int WIDTH = 80;

	private static final int HEIGHT = 28;

	private static final Color[] COLORS = { new Color(0, 0, 160), new Color(160, 0, 0),
			new Color(0, 110, 0), new Color(90, 0, 120), new Color(40, 40, 40) };

	static {
		// Headless mode lets AWT draw images without a display, and a value already set on the
		// command line is left as it is.
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
	}

	/**
	 * Overriding service bypasses doGet/doPost dispatch: every method gets a new code and image.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String code = RandomHelper.createRandomString(LENGTH, SEED);
		// The code reaches the session before any drawing, so a failure while writing the image
		// still replaces the code the user must enter.
		request.getSession(true).setAttribute(SESSION_KEY, code);

		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, WIDTH, HEIGHT);

			// 少量浅色干扰线
			g.setStroke(new BasicStroke(1f));
			for (int i = 0; i < 4; i++) {
				// Each channel falls in 180 to 229, which keeps the noise lighter than the
				// character colors so the text stays readable.
				g.setColor(new Color(180 + RandomHelper.nextInt(50), 180 + RandomHelper.nextInt(50),
						180 + RandomHelper.nextInt(50)));
				g.drawLine(RandomHelper.nextInt(WIDTH), RandomHelper.nextInt(HEIGHT),
						RandomHelper.nextInt(WIDTH), RandomHelper.nextInt(HEIGHT));
			}

			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
			// (80 - 8) / 4 = 18, so characters start at x 6, 24, 42 and 60 plus 0 to 2 pixels of
			// jitter, on a baseline of 21 to 23 within the 28-pixel height.
			int step = (WIDTH - 8) / LENGTH;
			for (int i = 0; i < code.length(); i++) {
				g.setColor(COLORS[RandomHelper.nextInt(COLORS.length)]);
				g.drawString(String.valueOf(code.charAt(i)), 6 + i * step + RandomHelper.nextInt(3),
						21 + RandomHelper.nextInt(3));
			}

			g.setColor(new Color(200, 200, 200));
			// drawRect covers width + 1 pixels, so subtracting one keeps the border inside the
			// image.
			g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
		} finally {
			g.dispose();
		}

		response.setContentType("image/png");
		// These headers stop caching, so each reload shows an image that matches the newest
		// session code.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setDateHeader("Expires", 0);
		OutputStream out = response.getOutputStream();
		ImageIO.write(image, "png", out);
		out.flush();
	}
	
}
