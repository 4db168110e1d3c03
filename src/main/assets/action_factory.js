/*
 * Builds the actions that otmlSend hands to the app: the OTML action type (as in a screen's
 * <action type="...">), its target, the trigger name and string parameters.
 */
var OtmlActions = {
    create: function (type, target, params) {
        return { type: type, target: target || "-", trigger: "js", params: params || {} };
    },
    run: function (type, target, params) {
        otmlSend(OtmlActions.create(type, target, params));
    },
    get: function (target, params) {
        OtmlActions.run("get", target, params);
    },
    post: function (target, params) {
        OtmlActions.run("post", target, params);
    },
    back: function () {
        OtmlActions.run("otml_back", "-");
    },
    trigger: function (componentId, event) {
        OtmlActions.run("execute_trigger", componentId, { trigger_event: event });
    }
};
