/*
 * Tests how Socials maps a field key and a URL to a link platform: platform keys and aliases match
 * in any case, generic link keys are classified by the URL's host, person fields and unknown
 * fields give null, and byId falls back to the website platform.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SocialsTest {

    private static String of(String key, String url) {
        Socials.Platform platform = Socials.of(key, url);
        return platform == null ? null : platform.id();
    }

    @Test
    void platformKeysAndAliasesIgnoreCase() {
        // A platform key wins over the URL, which need not match it.
        assertEquals("youtube", of("YouTube", "https://example.com/whatever"));
        assertEquals("twitter", of("X", "https://x.com/someone"));
        assertEquals("kofi", of("Ko-Fi", "https://ko-fi.com/someone"));
    }

    @Test
    void genericLinkKeysGoByHost() {
        assertEquals("twitch", of("link", "https://www.twitch.tv/someone"));
        // A URL without a scheme still has its host read, and userinfo and port are ignored; a
        // host like notgithub.com is not taken for github.
        assertEquals("youtube", of("URL", "youtu.be/abc"));
        assertEquals("github", of("website", "http://user@github.com:443/someone"));
        assertEquals("website", of("website", "https://notgithub.com/someone"));
    }

    @Test
    void personFieldsAndUnknownFieldsAreNoLinks() {
        assertNull(of("name", "https://youtube.com/a"));
        assertNull(of("role", "Art"));
        assertNull(of("favourite_gun", "ak47"));
    }

    @Test
    void byIdFindsStoredIdsAndFallsBackToWebsite() {
        // An empty URL is enough when the key itself names the platform.
        assertEquals(Socials.of("discord", ""), Socials.byId("discord"));
        assertEquals(Socials.WEBSITE, Socials.byId("myspace"));
    }
}
