#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoord0;
varying vec2 v_position;

#ifdef VERTEX
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
	v_texCoord0 = a_texCoord0;
	v_position = a_position.xy;
	gl_Position = u_projection * u_model * vec4(a_position, 1.0);
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;
uniform vec4 u_color;
// The shown arc in degrees, clockwise from the top of the image; a sweep of 360 or more shows
// the whole image.
uniform float u_startAngle;
uniform float u_endAngle;

void main() {
	float angle = degrees(atan(v_position.x, v_position.y));
	float sweep = u_endAngle - u_startAngle;
	if (sweep < 360.0 && mod(angle - u_startAngle, 360.0) > sweep)
		discard;
	gl_FragColor = texture2D(u_texture, v_texCoord0) * u_color;
}
#endif
