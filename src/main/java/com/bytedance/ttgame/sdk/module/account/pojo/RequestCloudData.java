/*
 * Describes the account settings payload the server sends. It serves both as a Gson model and as a
 * Room row in table request_cloud, so each annotated field carries a JSON key and a column name.
 * Gson fills the fields from the response, and Room stores and reloads the same object. The three
 * list fields go through GenericListConverter so each fits in one column. Boolean fields with
 * initializers keep those defaults whenever the JSON omits the key, because the implicit
 * no-argument constructor runs before Gson sets any field.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import app.main.GenericListConverter;

import java.util.List;

@Keep
@Entity(tableName = "request_cloud")
public class RequestCloudData {

    /**
     * Primary key without autoGenerate and with no JSON key, so a parsed object keeps id 0 unless
     * the caller assigns one, and every such object addresses the same key.
     */
    @PrimaryKey
    public int id;

    @SerializedName("logo_url")
    @ColumnInfo(name = "logo_url")
    public String logoUrl;

    /**
     * The only field whose column name differs from its JSON key: it is read from protocol_url and
     * stored in column protocol.
     */
    @SerializedName("protocol_url")
    @ColumnInfo(name = "protocol")
    public String protocolUrl;

    @SerializedName("policy_url")
    @ColumnInfo(name = "policy_url")
    public String policyUrl;

    @SerializedName("protocol_check")
    @ColumnInfo(name = "protocol_check")
    public boolean protocolCheck;

    @SerializedName("identity_type")
    @ColumnInfo(name = "identity_type")
    public int identityType;

    @SerializedName("little_helper")
    @ColumnInfo(name = "little_helper")
    public String little_helper;

    /**
     * Defaults to true, as do pass_emulator and isCanUnbind, while the other booleans default to
     * false, so a response that lacks these keys still yields true for them.
     */
    @SerializedName("display_visitor")
    @ColumnInfo(name = "display_visitor")
    public boolean display_visitor = true;

    /**
     * Kept in a single column through GenericListConverter, in the same way as loginList and
     * to_resolve_domains.
     */
    @SerializedName("hide_login_way")
    @TypeConverters(GenericListConverter.class)
    @ColumnInfo(name = "hide_login_way")
    public List<Integer> hide_login_way;

    @SerializedName("login_list")
    @TypeConverters(GenericListConverter.class)
    @ColumnInfo(name = "login_list")
    public List<Integer> loginList;

    @SerializedName("one_key_conf")
    @ColumnInfo(name = "one_key_conf")
    public String oneKeyConf;

    @SerializedName("unlimited_visitor_status")
    @ColumnInfo(name = "unlimited_visitor_status")
    public boolean unlimited_visitor_status = false;

    @SerializedName("multi_bind_status")
    @ColumnInfo(name = "multi_bind_status")
    public boolean multi_bind_status = false;

    @SerializedName("to_resolve_domains")
    @TypeConverters(GenericListConverter.class)
    @ColumnInfo(name = "to_resolve_domains")
    public List<String> to_resolve_domains;

    @SerializedName("game_net_quality_report")
    @ColumnInfo(name = "game_net_quality_report")
    public boolean game_net_quality_report = false;

    @SerializedName("zb_protocol_url")
    @ColumnInfo(name = "zb_protocol_url")
    public String zbProtocolUrl;

    @SerializedName("pass_emulator")
    @ColumnInfo(name = "pass_emulator")
    public boolean pass_emulator = true;

    @SerializedName("is_can_unbind")
    @ColumnInfo(name = "is_can_unbind")
    public boolean isCanUnbind = true;

    @SerializedName("bind_limit")
    @ColumnInfo(name = "bind_limit")
    public int bindLimit;

    /**
     * Prints a subset of the fields, leaving out hide_login_way, loginList and oneKeyConf, and
     * some labels use JSON-style names such as zb_protocol_url.
     */
    @Override
    public String toString() {
        return "RequestCloudData{" +
                "id=" + id +
                ", logoUrl='" + logoUrl + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", protocolCheck=" + protocolCheck +
                ", identityType=" + identityType +
                ", little_helper='" + little_helper + '\'' +
                ", display_visitor=" + display_visitor +
                ", unlimited_visitor_status=" + unlimited_visitor_status +
                ", multi_bind_status=" + multi_bind_status +
                ", to_resolve_domains=" + to_resolve_domains +
                ", game_net_quality_report=" + game_net_quality_report +
                ", zb_protocol_url=" + zbProtocolUrl +
                ", is_can_unbind=" + isCanUnbind +
                ", bind_limit=" + bindLimit +
                ", pass_emulator=" + pass_emulator +
                '}';
    }
}
