/*
 * Draws the actor's rectangle as a two-triangle mesh through a custom shader instead of through
 * the sprite batch. Every bounds setter rewrites the 30-float vertex array and uploads it, so the
 * mesh tracks the actor. Removing the actor from its parent frees the shader and mesh, and adding
 * it again rebuilds them. draw pauses the batch, sets the combined matrix, lets the subclass set
 * its uniforms, renders, then resumes the batch.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class MeshRenderActor extends Actor {

	protected ShaderProgram shaderProgram;
	private Mesh mesh;
	private float[] verts;
	private final Matrix4 projTrans = new Matrix4();
	/**
	 * Seconds summed from every act call and never reset here, for time-based shader effects; 60
	 * frames of 1/60 s give 1.0.
	 */
	protected float deltaTime;
	/**
	 * The sources are kept so setParent can compile a new program after the old one is disposed.
	 */
	private final String vertexShader;
	private final String fragmentShader;

	/**
	 * The default vertex shader passes texture coordinates through and transforms positions by
	 * u_projTrans, so subclasses supply only the fragment shader.
	 */
	public MeshRenderActor(String fragmentShader) {
		this(
				"attribute vec4 a_position;\n" +
						"attribute vec4 a_color;\n" +
						"attribute vec2 a_texCoord0;\n" +
						"uniform mat4 u_projTrans;\n" +
						"varying vec4 v_color;\n" +
						"varying vec2 v_texCoords;\n" +
						"void main() {\n" +
						"v_color = a_color;\n" +
						"v_texCoords = a_texCoord0;\n" +
						"gl_Position = u_projTrans * a_position;\n" +
						"}",
				fragmentShader
		);
	}

	public MeshRenderActor(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
		shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
		if (!shaderProgram.isCompiled()) {
			Gdx.app.error(getClass().getSimpleName(), shaderProgram.getLog());
			// On a compile failure the log is written; the mesh is still created and nothing is drawn.
		}
		// Static, unindexed mesh of 6 vertices, each 3 position floats plus 2 texture floats, the
		// 5-float stride that updateVerts writes.
		mesh = new Mesh(
				true,
				6,
				0,
				new VertexAttribute(
						VertexAttributes.Usage.Position,
						3,
						ShaderProgram.POSITION_ATTRIBUTE
				),
				new VertexAttribute(
						VertexAttributes.Usage.TextureCoordinates,
						2,
						ShaderProgram.TEXCOORD_ATTRIBUTE + "0"
				)
		);
		updateVerts();
		mesh.setVertices(verts);
	}

	/**
	 * Writes the triangles top-left, top-right, bottom-left and top-right, bottom-right,
	 * bottom-left in parent coordinates, with v running from 0 at the top to 1 at the bottom.
	 * Example: x 10, y 20, size 100 by 50 gives a first vertex of (10, 70, 0) with texture (0, 0).
	 */
	private void updateVerts() {
		if (verts == null) {
			verts = new float[30];
		}
		verts[0] = getX();
		verts[1] = getY() + getHeight();
		verts[2] = 0;
		verts[3] = 0;
		verts[4] = 0;
		verts[5] = getX() + getWidth();
		verts[6] = getY() + getHeight();
		verts[7] = 0;
		verts[8] = 1;
		verts[9] = 0;
		verts[10] = getX();
		verts[11] = getY();
		verts[12] = 0;
		verts[13] = 0;
		verts[14] = 1;
		verts[15] = getX() + getWidth();
		verts[16] = getY() + getHeight();
		verts[17] = 0;
		verts[18] = 1;
		verts[19] = 0;
		verts[20] = getX() + getWidth();
		verts[21] = getY();
		verts[22] = 0;
		verts[23] = 1;
		verts[24] = 1;
		verts[25] = getX();
		verts[26] = getY();
		verts[27] = 0;
		verts[28] = 0;
		verts[29] = 1;
	}

	/**
	 * Each bounds setter below repeats this update so the quad follows the actor.
	 */
	public void setWidth(float width) {
		super.setWidth(width);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setHeight(float height) {
		super.setHeight(height);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setSize(float width, float height) {
		super.setSize(width, height);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setX(float x) {
		super.setX(x);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setY(float y) {
		super.setY(y);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		updateVerts();
		mesh.setVertices(verts);
	}

	public void moveBy(float x, float y) {
		super.moveBy(x, y);
		updateVerts();
		mesh.setVertices(verts);
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		// Losing the parent frees the shader and mesh. A new parent builds them again.
		if (parent == null) {
			shaderProgram.dispose();
			mesh.dispose();
			shaderProgram = null;
			mesh = null;
			verts = null;
		} else if (mesh == null) {
			shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
			// Position() and TexCoords(0) give the same 3 + 2 float layout as the constructor's
			// attributes.
			mesh = new Mesh(true, 6, 0, VertexAttribute.Position(), VertexAttribute.TexCoords(0));
			updateVerts();
			mesh.setVertices(verts);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		deltaTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!shaderProgram.isCompiled()) return;
		// Ending the batch draws its queued sprites beneath the mesh; blending is then enabled so
		// the fragment alpha mixes with what is already drawn.
		batch.end();

		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shaderProgram.begin();
		// Projection times the batch transform places the parent-space vertices the way the batch
		// would place a sprite.
		shaderProgram.setUniformMatrix("u_projTrans", projTrans.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix()));
		updateShaderParameter();
		mesh.render(shaderProgram, GL20.GL_TRIANGLES);
		shaderProgram.end();

		// The caller keeps drawing with the batch after this returns, so it must be begun again.
		batch.begin();
	}

	/**
	 * Called while the program is bound, so subclasses set their uniforms here, for example from
	 * deltaTime.
	 */
	protected abstract void updateShaderParameter();

}
