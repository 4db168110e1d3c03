/*
 * Contract that builds a ConfigSnapshot from a JSON object read alongside an
 * EndpointConfiguration, and may throw JSONException.
 */
package app.config;

import androidx.core.app.EndpointConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置解析器
 */
public interface ConfigParser {
    ConfigSnapshot parse(EndpointConfiguration provider, JSONObject json) throws JSONException;
}
