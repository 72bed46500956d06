#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoord0;
varying vec4 v_color;

#ifdef VERTEX
attribute vec4 a_position;
attribute vec2 a_texCoord0;
attribute vec4 a_color;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
	v_texCoord0 = a_texCoord0;
	v_color = a_color;
	gl_Position = u_projection * u_model * a_position;
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;
uniform vec4 u_color;

void main() {
	gl_FragColor = texture2D(u_texture, v_texCoord0) * v_color * u_color;
}
#endif
