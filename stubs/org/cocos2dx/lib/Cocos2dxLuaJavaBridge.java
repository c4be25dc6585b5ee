// Stand-in for the Cocos2d-x engine's Lua bridge. The game's Lua scripts are not part of this
// project, so every call that would reach Lua is recorded in calls and printed. A Lua function id
// handed to Java is held once by the engine; retain and release count on that, and a function
// whose count has dropped to 0 is gone and is not called.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    public static final List<String> calls = new ArrayList<String>();
    private static final Map<Integer, Integer> refs = new HashMap<Integer, Integer>();

    /**
     * Both calls return a fixed 0 here, or -1 for a released id, while the engine's native calls
     * return what the Lua function itself returns.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (refCount(luaFunctionId) <= 0) {
            record("lua function " + luaFunctionId + " was released, not called");
            return -1;
        }
        record(luaFunctionId + "(" + value + ")");
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        record(luaFunctionName + "(" + value + ")");
        return 0;
    }

    public static int retainLuaFunction(int luaFunctionId) {
        refs.put(luaFunctionId, refCount(luaFunctionId) + 1);
        return refCount(luaFunctionId);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        refs.put(luaFunctionId, Math.max(0, refCount(luaFunctionId) - 1));
        return refCount(luaFunctionId);
    }

    public static int refCount(int luaFunctionId) {
        Integer count = refs.get(luaFunctionId);
        return count == null ? 1 : count;
    }

    private static synchronized void record(String call) {
        calls.add(call);
        System.out.println("Lua <- " + call);
    }
}
