package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderProgram {
    /**
     * Deletes the given Shader program {@code shaderProgramId} and all of the used shaders.
     * @param shaderProgramId
     */
    static public void dispose(int[] shaderProgramId) {
        // Expects the layout returned by loadShaderProgram: [0] program, [1] vertex shader, [2]
        // fragment shader. Shaders are detached before deletion so that deleting the program frees
        // them.
        GLES20.glDetachShader(shaderProgramId[0], shaderProgramId[1]);
        GLES20.glDetachShader(shaderProgramId[0], shaderProgramId[2]);
        ShaderProgram.disposeShader(shaderProgramId[1]);
        ShaderProgram.disposeShader(shaderProgramId[2]);
        GLES20.glDeleteProgram(shaderProgramId[0]);
    }

    public void bind() {
    }

    /**
     * @param programId the programId of the shader before you can call this method. (usually a call to glCreateProgram must occure before)
     * @return true if glLinkProgram was successfull, false otherwise.
     */
    static protected boolean link (int programId) {
        int[] status = new int[1];

        GLES20.glLinkProgram(programId);

       // Link status is read back as an int flag; only GL_TRUE counts as success.
       GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        return status[0] == GLES20.GL_TRUE;
    }

    /**
     * Loads the given vertex and fragment shaders and links them together to a valid program.
     * @param ctx
     * @param vertexShaderId
     * @param fragmentShaderId
     * @return the program id, the vertex shader id and the fragment shader id.
     */
    static public int[] loadShaderProgram(Context ctx, int vertexShaderId, int fragmentShaderId) {
        // Result layout: [0] program id, [1] vertex shader id, [2] fragment shader id. dispose()
        // relies on this order.
        int[] program = new int[3];
        try {
            program[1] = loadShader(ctx, GLES20.GL_VERTEX_SHADER, vertexShaderId);
            program[2] = loadShader(ctx, GLES20.GL_FRAGMENT_SHADER, fragmentShaderId);
        }catch(RuntimeException exception) {
            // If either load throws, both slots are deleted. A slot never filled is still 0, which
            // glDeleteShader ignores.
            disposeShader(program[1]);
            disposeShader(program[2]);
            throw exception;
        }

        program[0] = GLES20.glCreateProgram();
        if (program[0] <= 0) {
            Log.e(ShaderProgram.class.getSimpleName(), "GL.UnableToCreateObject");
        }

        GLES20.glAttachShader(program[0], program[1]);
        GLES20.glAttachShader(program[0], program[2]);

        if (!ShaderProgram.link(program[0])){
            String info = GLES20.glGetProgramInfoLog(program[0]);
            ShaderProgram.dispose(program);
            Log.e(ShaderProgram.class.getSimpleName(), "UnableToLinkProgram "+info);
            // the deleted ids are not handed on: 0 is no program and no shader
            return new int[3];
        }
        Log.e(ShaderProgram.class.getSimpleName(), "shaderProgram loaded programId="+program[0]+" vertexShaderId="+program[1]+" fragmentShaderId="+program[2]);
        return program;
    }

    /**
     * Loads and compiles a shader.
     * @param ctx
     * @param shaderType either GL_VERTEX_SHADER or GL_FRAGMENT_SHADER
     * @param shaderResourceID
     * @return shader id of the given type
     */
    static public int loadShader(Context ctx, int shaderType, int shaderResourceID) {
        final int shaderId = GLES20.glCreateShader(shaderType);
        final String shaderSource = ShaderProgram.loadShaderFromResource(ctx, shaderResourceID);

        // A compile failure is logged and the shader deleted, but the id is still returned and no
        // exception is thrown.
        if( !compileShader(shaderId, shaderSource) ) {
            String info = GLES20.glGetShaderInfoLog(shaderId);
            Log.e(ShaderProgram.class.getSimpleName(), "UnableToCompileProgram "+info);
            GLES20.glDeleteShader(shaderId);
        }
        return shaderId;
    }

    /**
     * @param shaderId the id of a OpenGL shader, which must be allocated by glCreateShader before you can call this
     * @param shaderSrc the code of the shader
     * @return true on success, false on failure.
     */
    static private boolean compileShader(int shaderId, final String shaderSrc) {
        int[] status = new int[1];

        GLES20.glShaderSource(shaderId, shaderSrc);
        GLES20.glCompileShader(shaderId);
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, status, 0);

        return status[0] == GLES20.GL_TRUE;
    }

    /**
     * Deletes the given gl shader id.
     * @param shaderId id of the shader
     */
    static public void disposeShader(int shaderId) {
        GLES20.glDeleteShader(shaderId);
    }

    /**
     * Loads a text from a file at R.raw.
     * @param ctx
     * @param resId R.raw.<filename without file ending>
     * @return the complete text
     */
    static private String loadShaderFromResource(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        StringBuilder body = new StringBuilder();

        try {
            // readLine strips line terminators, so '\n' is re-added to keep line numbers in shader
            // compiler messages and to end // comments. Returns null on a read error.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        }
        catch (IOException e) {
            return null;
        }
        finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }

        return body.toString();
    }
}
