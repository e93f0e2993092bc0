package com.norvolia.gunskins.skins;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The social platforms a credit can link to. A credit names a link by platform ("youtube": url)
 * or by a generic key ("link": url), which is then told apart by the url's host.
 */
public final class Socials {

    /**
     * @param tag short label shown in tooltips
     * @param color RGB colour of the label
     */
    public record Platform(String id, String tag, int color) {}

    public static final Platform WEBSITE = new Platform("website", "Web", 0x9AA0A6);

    /** Each platform with its aliases and the hosts its links live on. */
    private record Known(Platform platform, List<String> aliases, List<String> hosts) {}

    private static final List<Known> KNOWN = List.of(
            new Known(WEBSITE, List.of(), List.of()),
            new Known(new Platform("youtube", "YouTube", 0xFF0000), List.of("yt"), List.of("youtube.com", "youtu.be")),
            new Known(new Platform("twitch", "Twitch", 0x9146FF), List.of(), List.of("twitch.tv")),
            new Known(new Platform("twitter", "X", 0x1DA1F2), List.of("x"), List.of("twitter.com", "x.com")),
            new Known(new Platform("discord", "Discord", 0x5865F2), List.of(), List.of("discord.gg", "discord.com", "discordapp.com")),
            new Known(new Platform("github", "GitHub", 0xC9D1D9), List.of("gh"), List.of("github.com")),
            new Known(new Platform("instagram", "Instagram", 0xE1306C), List.of("ig", "insta"), List.of("instagram.com")),
            new Known(new Platform("tiktok", "TikTok", 0x25F4EE), List.of(), List.of("tiktok.com")),
            new Known(new Platform("patreon", "Patreon", 0xFF424D), List.of(), List.of("patreon.com")),
            new Known(new Platform("kofi", "Ko-fi", 0x29ABE0), List.of("ko-fi", "ko_fi"), List.of("ko-fi.com")));

    /** Keys that say "a link" without naming the platform. */
    private static final Set<String> GENERIC = Set.of("link", "url", "website", "site", "web", "homepage");

    /** Platform ids and aliases, lower case. */
    private static final Map<String, Platform> BY_KEY = new HashMap<>();
    static {
        for (Known known : KNOWN) {
            BY_KEY.put(known.platform().id(), known.platform());
            for (String alias : known.aliases()) BY_KEY.put(alias, known.platform());
        }
    }

    private Socials() {}

    /**
     * The platform a credit field names, or null when the field is no link at all (name, role
     * and unknown fields). Keys ignore case.
     */
    public static Platform of(String key, String url) {
        String k = key.toLowerCase(Locale.ROOT);
        // Generic keys go first, so "website": "https://youtu.be/..." counts as YouTube.
        if (GENERIC.contains(k)) return byHost(url);
        return BY_KEY.get(k);
    }

    /** The platform stored under this id; an unknown id reads as the website platform. */
    public static Platform byId(String id) {
        return BY_KEY.getOrDefault(id.toLowerCase(Locale.ROOT), WEBSITE);
    }

    private static Platform byHost(String url) {
        String host = host(url);
        for (Known known : KNOWN) {
            for (String h : known.hosts()) {
                // Subdomains count too, so www.youtube.com and m.twitch.tv are found.
                if (host.equals(h) || host.endsWith("." + h)) return known.platform();
            }
        }
        return WEBSITE;
    }

    /** The lower-case host of a url, with or without a scheme; "" when there is none. */
    private static String host(String url) {
        String rest = url.trim();
        int scheme = rest.indexOf("://");
        if (scheme >= 0) rest = rest.substring(scheme + 3);
        // For example, "youtube.com/@name?x" and "https://user@youtube.com:443/" both give youtube.com.
        int end = 0;
        while (end < rest.length() && "/?#".indexOf(rest.charAt(end)) < 0) end++;
        rest = rest.substring(0, end);
        rest = rest.substring(rest.lastIndexOf('@') + 1);
        int port = rest.indexOf(':');
        if (port >= 0) rest = rest.substring(0, port);
        return rest.toLowerCase(Locale.ROOT);
    }
}
